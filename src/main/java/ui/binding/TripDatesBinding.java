/*
 * Binds a ConstraintLayout showing trip pickup and drop-off dates and times into typed fields,
 * including a Barrier and a divider view. bind looks up the seven children in a fixed order and
 * throws a NullPointerException naming the first id that is absent. There is no inflate method, so
 * a caller must inflate the layout before calling bind.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;

public final class TripDatesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper held in the hierarchy. It is looked up by id like any other view and
   * must be present for bind to succeed.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView textDropoffDate;

  @NonNull
  public final TextView textDropoffTime;

  @NonNull
  public final TextView textPickupDate;

  @NonNull
  public final TextView textPickupTime;

  @NonNull
  public final TextView tripDate;

  @NonNull
  public final View viewDateDivider;

  private TripDatesBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView textDropoffDate, @NonNull TextView textDropoffTime,
      @NonNull TextView textPickupDate, @NonNull TextView textPickupTime,
      @NonNull TextView tripDate, @NonNull View viewDateDivider) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.textDropoffDate = textDropoffDate;
    this.textDropoffTime = textDropoffTime;
    this.textPickupDate = textPickupDate;
    this.textPickupTime = textPickupTime;
    this.tripDate = tripDate;
    this.viewDateDivider = viewDateDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripDatesBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was missing.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // The fully qualified R here resolves to the same class as the import, so these ids behave
      // exactly like the unqualified R.id.barrier above.
      id = com.raltatia.android.R.id.text_dropoff_date;
      TextView textDropoffDate = ViewBindings.findChildViewById(rootView, id);
      if (textDropoffDate == null) {
        break missingId;
      }

      id = com.raltatia.android.R.id.text_dropoff_time;
      TextView textDropoffTime = ViewBindings.findChildViewById(rootView, id);
      if (textDropoffTime == null) {
        break missingId;
      }

      id = com.raltatia.android.R.id.text_pickup_date;
      TextView textPickupDate = ViewBindings.findChildViewById(rootView, id);
      if (textPickupDate == null) {
        break missingId;
      }

      id = com.raltatia.android.R.id.text_pickup_time;
      TextView textPickupTime = ViewBindings.findChildViewById(rootView, id);
      if (textPickupTime == null) {
        break missingId;
      }

      id = com.raltatia.android.R.id.trip_date;
      TextView tripDate = ViewBindings.findChildViewById(rootView, id);
      if (tripDate == null) {
        break missingId;
      }

      id = com.raltatia.android.R.id.view_date_divider;
      View viewDateDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDateDivider == null) {
        break missingId;
      }

      // The root cast runs after all seven lookups succeed, and throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new TripDatesBinding((ConstraintLayout) rootView, barrier, textDropoffDate,
          textDropoffTime, textPickupDate, textPickupTime, tripDate, viewDateDivider);
    }
    // For example, if the pickup time and the divider are both missing, text_pickup_time is
    // reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
