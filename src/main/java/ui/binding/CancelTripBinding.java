/*
 * Holds typed references to the views of a cancel-trip screen whose root is a ScrollView. The
 * static bind method looks up each required child by resource id and wraps the included trip-dates
 * view in its own TripDatesBinding. Only when every lookup succeeds does it call the private
 * constructor, which stores the views in final fields. A failed lookup breaks out of the labeled
 * block and throws a NullPointerException naming the missing id.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class CancelTripBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Group loadingGroup;

  @NonNull
  public final TripDatesBinding pickupDropOffLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView cancelTripTitleText;

  @NonNull
  public final TextView cancellationPolicyText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView paidAmountText;

  @NonNull
  public final TextView refundAmountText;

  @NonNull
  public final View dividerView;

  private CancelTripBinding(@NonNull ScrollView rootView, @NonNull Group loadingGroup,
      @NonNull TripDatesBinding pickupDropOffLayout, @NonNull LinearLayout titleLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView cancelTripTitleText,
      @NonNull TextView cancellationPolicyText, @NonNull TextView errorText,
      @NonNull TextView loadingText, @NonNull TextView paidAmountText,
      @NonNull TextView refundAmountText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.loadingGroup = loadingGroup;
    this.pickupDropOffLayout = pickupDropOffLayout;
    this.titleLayout = titleLayout;
    this.progressBar = progressBar;
    this.cancelTripTitleText = cancelTripTitleText;
    this.cancellationPolicyText = cancellationPolicyText;
    this.errorText = errorText;
    this.loadingText = loadingText;
    this.paidAmountText = paidAmountText;
    this.refundAmountText = refundAmountText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Searches in a fixed order, and the first missing child ends the search, so only that id is
   * reported even when several are absent. The root is cast to ScrollView only after all lookups
   * pass.
   */
  @NonNull
  public static CancelTripBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so the code after the block can name the view
    // that was not found.
    int id;
    // Every successful path returns from inside this block; reaching its end means a lookup
    // returned null.
    missingId: {
      id = R.id.group_loading;
      Group loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.layout_pickup_drop_off;
      View layoutPickupDropOff = ViewBindings.findChildViewById(rootView, id);
      if (layoutPickupDropOff == null) {
        break missingId;
      }
      // The found view becomes the root of the nested binding; this call runs before the remaining
      // lookups.
      TripDatesBinding pickupDropOffLayout = TripDatesBinding.bind(layoutPickupDropOff);

      id = R.id.layout_title;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_calculating;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_cancel_trip_title;
      TextView cancelTripTitleText = ViewBindings.findChildViewById(rootView, id);
      if (cancelTripTitleText == null) {
        break missingId;
      }

      id = R.id.text_cancellation_policy;
      TextView cancellationPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (cancellationPolicyText == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.text_loading;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.text_paid_amount;
      TextView paidAmountText = ViewBindings.findChildViewById(rootView, id);
      if (paidAmountText == null) {
        break missingId;
      }

      id = R.id.text_refund_amount;
      TextView refundAmountText = ViewBindings.findChildViewById(rootView, id);
      if (refundAmountText == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new CancelTripBinding((ScrollView) rootView, loadingGroup, pickupDropOffLayout,
          titleLayout, progressBar, cancelTripTitleText, cancellationPolicyText, errorText,
          loadingText, paidAmountText, refundAmountText, dividerView);
    }
    // Turns the numeric id into its resource name for the message. For example, if only text_error
    // is absent, the six lookups before it succeed and id still holds the text_error id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
