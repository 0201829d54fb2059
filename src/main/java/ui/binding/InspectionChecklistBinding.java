/*
 * Binds the inspection checklist screen: inflate creates the activity layout, and bind resolves
 * sixteen child views. Three of them are included layouts whose roots go to ButtonActionBinding,
 * TripSubmenuLayoutBinding and ToolbarBinding. The plain views are a divider, three constraint
 * Groups, the car icon, the checklist RecyclerView and seven text views. bind checks them in a
 * fixed order and throws a NullPointerException naming the first missing ID, so either every field
 * is set or no binding exists.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.raltatia.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InspectionChecklistBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ButtonActionBinding buttonBar;

  public final View divider;

  public final Group carInspectionGroup;

  public final Group safetyGroup;

  public final Group tripInspectionGroup;

  public final ImageView carIcon;

  public final TripSubmenuLayoutBinding inspectionSubmenu;

  public final RecyclerView checklistList;

  public final TextView carInspectionInfo;

  public final TextView carName;

  public final TextView checklistTitle;

  public final TextView reportHereText;

  public final TextView safetyText;

  public final TextView tripInspectionInfo;

  public final TextView tripTimeText;

  public final ToolbarBinding toolbar;

  private InspectionChecklistBinding(ConstraintLayout root, ButtonActionBinding buttonBar,
      View divider, Group carInspectionGroup, Group safetyGroup, Group tripInspectionGroup,
      ImageView carIcon, TripSubmenuLayoutBinding inspectionSubmenu, RecyclerView checklistList,
      TextView carInspectionInfo, TextView carName, TextView checklistTitle,
      TextView reportHereText, TextView safetyText, TextView tripInspectionInfo,
      TextView tripTimeText, ToolbarBinding toolbar) {
    this.root = root;
    this.buttonBar = buttonBar;
    this.divider = divider;
    this.carInspectionGroup = carInspectionGroup;
    this.safetyGroup = safetyGroup;
    this.tripInspectionGroup = tripInspectionGroup;
    this.carIcon = carIcon;
    this.inspectionSubmenu = inspectionSubmenu;
    this.checklistList = checklistList;
    this.carInspectionInfo = carInspectionInfo;
    this.carName = carName;
    this.checklistTitle = checklistTitle;
    this.reportHereText = reportHereText;
    this.safetyText = safetyText;
    this.tripInspectionInfo = tripInspectionInfo;
    this.tripTimeText = tripTimeText;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static InspectionChecklistBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  public static InspectionChecklistBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never passed to inflate; when it is true, the root is added with addView
    // after inflation, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_inspection_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InspectionChecklistBinding bind(View rootView) {
    int id;
    // The labeled block turns every failed lookup into a single exit: break skips the return and
    // lands on the error code, with id left at the failing ID.
    missingId: {
      id = R.id.button_bar;
      // Only the included bar's root is checked here; ButtonActionBinding.bind handles its
      // children.
      View buttonBarView = ViewBindings.findChildViewById(rootView, id);
      ButtonActionBinding buttonBar;
      if (buttonBarView != null) {
        buttonBar = ButtonActionBinding.bind(buttonBarView);
      }
      else {
        break missingId;
      }

      // The divider uses divider_checklist, not the generic divider ID of the item layouts.
      id = R.id.divider_checklist;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Groups are ConstraintLayout helper views found by ID like any other child. The assignment
      // throws ClassCastException if the ID belongs to a different view type.
      id = R.id.group_car_inspection;
      Group carInspectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (carInspectionGroup == null) {
        break missingId;
      }

      id = R.id.group_safety;
      Group safetyGroup = ViewBindings.findChildViewById(rootView, id);
      if (safetyGroup == null) {
        break missingId;
      }

      id = R.id.group_trip_inspection;
      Group tripInspectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (tripInspectionGroup == null) {
        break missingId;
      }

      id = R.id.image_car_icon;
      ImageView carIcon = ViewBindings.findChildViewById(rootView, id);
      if (carIcon == null) {
        break missingId;
      }

      id = R.id.inspection_submenu;
      // The submenu is an included layout, so its root is passed to TripSubmenuLayoutBinding.bind.
      View inspectionSubmenuView = ViewBindings.findChildViewById(rootView, id);
      TripSubmenuLayoutBinding inspectionSubmenu;
      if (inspectionSubmenuView != null) {
        inspectionSubmenu = TripSubmenuLayoutBinding.bind(inspectionSubmenuView);
      }
      else {
        break missingId;
      }

      id = R.id.list_inspection_checklist;
      // The list is only located here; this binding sets no adapter on it.
      RecyclerView checklistList = ViewBindings.findChildViewById(rootView, id);
      if (checklistList == null) {
        break missingId;
      }

      id = R.id.text_car_inspection_car_info;
      TextView carInspectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (carInspectionInfo == null) {
        break missingId;
      }

      id = R.id.text_car_name;
      TextView carName = ViewBindings.findChildViewById(rootView, id);
      if (carName == null) {
        break missingId;
      }

      id = R.id.text_checklist_title;
      TextView checklistTitle = ViewBindings.findChildViewById(rootView, id);
      if (checklistTitle == null) {
        break missingId;
      }

      id = R.id.text_report_here;
      TextView reportHereText = ViewBindings.findChildViewById(rootView, id);
      if (reportHereText == null) {
        break missingId;
      }

      id = R.id.text_safety;
      TextView safetyText = ViewBindings.findChildViewById(rootView, id);
      if (safetyText == null) {
        break missingId;
      }

      id = R.id.text_trip_inspection_car_info;
      TextView tripInspectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tripInspectionInfo == null) {
        break missingId;
      }

      id = R.id.text_trip_time;
      TextView tripTimeText = ViewBindings.findChildViewById(rootView, id);
      if (tripTimeText == null) {
        break missingId;
      }

      id = R.id.toolbar_inspection_checklist;
      // The toolbar root comes last in the lookup order and is bound through ToolbarBinding.bind,
      // as in the other screen bindings.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      ToolbarBinding toolbar;
      if (toolbarView != null) {
        toolbar = ToolbarBinding.bind(toolbarView);
      }
      else {
        break missingId;
      }

      // The views are passed in the order they were found, which matches the constructor's
      // parameter list field for field.
      return new InspectionChecklistBinding((ConstraintLayout) rootView, buttonBar, divider,
          carInspectionGroup, safetyGroup, tripInspectionGroup, carIcon, inspectionSubmenu,
          checklistList, carInspectionInfo, carName, checklistTitle, reportHereText, safetyText,
          tripInspectionInfo, tripTimeText, toolbar);
    }
    // For example, if text_car_name is absent, id was set to that ID just before the null check.
    // The message then names text_car_name's resource, and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
