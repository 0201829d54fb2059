/*
 * Binds the inflated fragment_owner_car_detail layout into one object holding twenty-nine child
 * views, among them barriers, a guideline, a group, buttons, images, a RecyclerView, a MapView and
 * many TextViews. Only a three-argument inflate() is offered; it creates the tree and hands it to
 * bind(). bind() resolves every child by id in field order and either builds the binding or throws
 * a NullPointerException naming the first id it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.raltatia.android.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import evtevel.libraries.widgets.Tag;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentGalleRelDetailBinding implements ViewBinding {
  /**
   * Always the same object as the view given to bind(), cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier and Guideline are ConstraintLayout helpers that position other children; they are
   * looked up like any other view and must exist in the layout.
   */
  @NonNull
  public final Barrier barrierCarDetail;

  @NonNull
  public final Barrier barrierCarValues;

  /**
   * Typed as plain View, so any view class under bottom_button_bar is accepted; callers that need
   * a specific type must cast it.
   */
  @NonNull
  public final View bottomButtonBar;

  @NonNull
  public final MaterialButton buttonLock;

  @NonNull
  public final MaterialButton buttonUnlock;

  @NonNull
  public final ChipGroup chipGroupRatingPills;

  /**
   * A ConstraintLayout Group: setting its visibility also sets the visibility of each view it
   * references.
   */
  @NonNull
  public final Group groupFuelLevel;

  @NonNull
  public final Guideline guidelineVerticalHalf;

  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageView imageBatteryInfo;

  @NonNull
  public final ImageView imageCar;

  @NonNull
  public final ImageView imageFuelInfo;

  @NonNull
  public final ImageView imageRatingPillsInfo;

  @NonNull
  public final LinearLayout layoutLocationHidden;

  @NonNull
  public final RecyclerView listActions;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * A MapView only draws once its owner forwards the lifecycle calls such as onCreate and onResume
   * to it; this binding does not do that.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Tag tagCarStatus;

  @NonNull
  public final Tag tagRideShareStatus;

  @NonNull
  public final TextView textAddress;

  @NonNull
  public final TextView textBatteryLabel;

  @NonNull
  public final TextView textBatteryValue;

  @NonNull
  public final TextView textCarMake;

  @NonNull
  public final TextView textCarName;

  @NonNull
  public final TextView textFuelLabel;

  @NonNull
  public final TextView textFuelValue;

  @NonNull
  public final TextView textLocationSection;

  @NonNull
  public final TextView textRatingPillsSection;

  /**
   * Arguments are positional and many share a type, e.g. nine TextViews and five ImageViews, so
   * swapping two of the same type compiles but points a field at the wrong view; keep this order
   * in step with bind().
   */
  private FragmentGalleRelDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierCarDetail, @NonNull Barrier barrierCarValues,
      @NonNull View bottomButtonBar, @NonNull MaterialButton buttonLock,
      @NonNull MaterialButton buttonUnlock, @NonNull ChipGroup chipGroupRatingPills,
      @NonNull Group groupFuelLevel, @NonNull Guideline guidelineVerticalHalf,
      @NonNull ImageView imageBattery, @NonNull ImageView imageBatteryInfo,
      @NonNull ImageView imageCar, @NonNull ImageView imageFuelInfo,
      @NonNull ImageView imageRatingPillsInfo, @NonNull LinearLayout layoutLocationHidden,
      @NonNull RecyclerView listActions, @NonNull FrameLayout mapContainer,
      @NonNull MapView mapView, @NonNull ScrollView scrollView, @NonNull Tag tagCarStatus,
      @NonNull Tag tagRideShareStatus, @NonNull TextView textAddress,
      @NonNull TextView textBatteryLabel, @NonNull TextView textBatteryValue,
      @NonNull TextView textCarMake, @NonNull TextView textCarName,
      @NonNull TextView textFuelLabel, @NonNull TextView textFuelValue,
      @NonNull TextView textLocationSection, @NonNull TextView textRatingPillsSection) {
    this.rootView = rootView;
    this.barrierCarDetail = barrierCarDetail;
    this.barrierCarValues = barrierCarValues;
    this.bottomButtonBar = bottomButtonBar;
    this.buttonLock = buttonLock;
    this.buttonUnlock = buttonUnlock;
    this.chipGroupRatingPills = chipGroupRatingPills;
    this.groupFuelLevel = groupFuelLevel;
    this.guidelineVerticalHalf = guidelineVerticalHalf;
    this.imageBattery = imageBattery;
    this.imageBatteryInfo = imageBatteryInfo;
    this.imageCar = imageCar;
    this.imageFuelInfo = imageFuelInfo;
    this.imageRatingPillsInfo = imageRatingPillsInfo;
    this.layoutLocationHidden = layoutLocationHidden;
    this.listActions = listActions;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.scrollView = scrollView;
    this.tagCarStatus = tagCarStatus;
    this.tagRideShareStatus = tagRideShareStatus;
    this.textAddress = textAddress;
    this.textBatteryLabel = textBatteryLabel;
    this.textBatteryValue = textBatteryValue;
    this.textCarMake = textCarMake;
    this.textCarName = textCarName;
    this.textFuelLabel = textFuelLabel;
    this.textFuelValue = textFuelValue;
    this.textLocationSection = textLocationSection;
    this.textRatingPillsSection = textRatingPillsSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No single-argument overload exists here; callers always pass a parent, possibly null, and an
   * attach flag.
   */
  @NonNull
  public static FragmentGalleRelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the view is added by hand
    // afterwards, and only in that case must parent be non-null.
    View root = inflater.inflate(R.layout.fragment_owner_car_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleRelDetailBinding bind(@NonNull View rootView) {
    // Set before each lookup and read after the labeled block, so it names the view whose lookup
    // broke out of the block.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss: if both barriers are absent, only
      // barrier_car_detail is reported.
      id = R.id.barrier_car_detail;
      Barrier barrierCarDetail = ViewBindings.findChildViewById(rootView, id);
      if (barrierCarDetail == null) {
        break missingId;
      }

      id = R.id.barrier_car_values;
      Barrier barrierCarValues = ViewBindings.findChildViewById(rootView, id);
      if (barrierCarValues == null) {
        break missingId;
      }

      id = R.id.bottom_button_bar;
      View bottomButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonBar == null) {
        break missingId;
      }

      // Both the lock and unlock buttons are required; a layout lacking either makes bind() throw
      // rather than leave a field null.
      id = R.id.button_lock;
      MaterialButton buttonLock = ViewBindings.findChildViewById(rootView, id);
      if (buttonLock == null) {
        break missingId;
      }

      id = R.id.button_unlock;
      MaterialButton buttonUnlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnlock == null) {
        break missingId;
      }

      id = R.id.chip_group_rating_pills;
      ChipGroup chipGroupRatingPills = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupRatingPills == null) {
        break missingId;
      }

      id = R.id.group_fuel_level;
      Group groupFuelLevel = ViewBindings.findChildViewById(rootView, id);
      if (groupFuelLevel == null) {
        break missingId;
      }

      // A guideline takes no space on screen but is still required: a layout without
      // guideline_vertical_half fails here.
      id = R.id.guideline_vertical_half;
      Guideline guidelineVerticalHalf = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalHalf == null) {
        break missingId;
      }

      id = R.id.image_battery;
      ImageView imageBattery = ViewBindings.findChildViewById(rootView, id);
      if (imageBattery == null) {
        break missingId;
      }

      id = R.id.image_battery_info;
      ImageView imageBatteryInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageBatteryInfo == null) {
        break missingId;
      }

      id = R.id.image_car;
      ImageView imageCar = ViewBindings.findChildViewById(rootView, id);
      if (imageCar == null) {
        break missingId;
      }

      id = R.id.image_fuel_info;
      ImageView imageFuelInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageFuelInfo == null) {
        break missingId;
      }

      id = R.id.image_rating_pills_info;
      ImageView imageRatingPillsInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageRatingPillsInfo == null) {
        break missingId;
      }

      // Visibility does not affect the lookup, only presence in the tree does, so this view must
      // exist even if it is usually hidden.
      id = R.id.layout_location_hidden;
      LinearLayout layoutLocationHidden = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocationHidden == null) {
        break missingId;
      }

      // Only the RecyclerView itself is bound; its adapter and layout manager are left for the
      // caller to set.
      id = R.id.list_actions;
      RecyclerView listActions = ViewBindings.findChildViewById(rootView, id);
      if (listActions == null) {
        break missingId;
      }

      // The container and the map are each found from the root, so the binding does not check that
      // map_view sits inside map_container.
      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // The search covers all descendants below the root, so this view may sit at any depth in the
      // tree.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view of the wrong class under this id throws
      // ClassCastException at this assignment instead of being reported as missing.
      id = R.id.tag_car_status;
      Tag tagCarStatus = ViewBindings.findChildViewById(rootView, id);
      if (tagCarStatus == null) {
        break missingId;
      }

      id = R.id.tag_ride_share_status;
      Tag tagRideShareStatus = ViewBindings.findChildViewById(rootView, id);
      if (tagRideShareStatus == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_battery_label;
      TextView textBatteryLabel = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryLabel == null) {
        break missingId;
      }

      id = R.id.text_battery_value;
      TextView textBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (textBatteryValue == null) {
        break missingId;
      }

      id = R.id.text_car_make;
      TextView textCarMake = ViewBindings.findChildViewById(rootView, id);
      if (textCarMake == null) {
        break missingId;
      }

      id = R.id.text_car_name;
      TextView textCarName = ViewBindings.findChildViewById(rootView, id);
      if (textCarName == null) {
        break missingId;
      }

      id = R.id.text_fuel_label;
      TextView textFuelLabel = ViewBindings.findChildViewById(rootView, id);
      if (textFuelLabel == null) {
        break missingId;
      }

      id = R.id.text_fuel_value;
      TextView textFuelValue = ViewBindings.findChildViewById(rootView, id);
      if (textFuelValue == null) {
        break missingId;
      }

      id = R.id.text_location_section;
      TextView textLocationSection = ViewBindings.findChildViewById(rootView, id);
      if (textLocationSection == null) {
        break missingId;
      }

      id = R.id.text_rating_pills_section;
      TextView textRatingPillsSection = ViewBindings.findChildViewById(rootView, id);
      if (textRatingPillsSection == null) {
        break missingId;
      }

      // Reached only after all twenty-nine lookups succeed; the root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentGalleRelDetailBinding((ConstraintLayout) rootView, barrierCarDetail,
          barrierCarValues, bottomButtonBar, buttonLock, buttonUnlock, chipGroupRatingPills,
          groupFuelLevel, guidelineVerticalHalf, imageBattery, imageBatteryInfo, imageCar,
          imageFuelInfo, imageRatingPillsInfo, layoutLocationHidden, listActions, mapContainer,
          mapView, scrollView, tagCarStatus, tagRideShareStatus, textAddress, textBatteryLabel,
          textBatteryValue, textCarMake, textCarName, textFuelLabel, textFuelValue,
          textLocationSection, textRatingPillsSection);
    }
    // For example, a layout without text_address produces a message ending in id/text_address,
    // since getResourceName returns a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
