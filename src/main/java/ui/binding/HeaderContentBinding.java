package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.raltatia.widget.ClickableDisabledTextView;

import trip.endtrip.EndTripViewModel;

/**
 * This class provides a list of function defined in
 * an abstract class and implemented in
 * a generated class based on the corresponding XML file.
 */
public abstract class HeaderContentBinding extends ViewDataBinding {
    /**
     * The UI element for the action button.
     */
    public final ClickableDisabledTextView actionButton;

    /**
     * The UI element for the container.
     */
    public final LinearLayout container;

    /**
     * The UI element for the guideline at the beginning of the layout.
     */
    public final Guideline guidelineBegin;

    /**
     * The UI element for the guideline at the end of the layout.
     */
    public final Guideline guidelineEnd;

    /**
     * The UI element for the header image.
     */
    public final ImageView headerImage;

    /**
     * The UI element for the subtitle of the view.
     */
    public final TextView subtitleView;

    /**
     * The UI element for the title of the view.
     */
    public final TextView titleView;

    /**
     * The view model for the class.
     */
    protected EndTripViewModel viewModel;

    /**
     * Creates the binding for the given views.
     * @param bindingComponent the binding component
     * @param root the root view
     * @param localFieldCount the local field count
     * @param container the container
     * @param guidelineBegin the beginning guideline
     * @param guidelineEnd the ending guideline
     * @param headerImage the header image
     * @param actionButton the UI element for the action button
     * @param titleView the view for title
     * @param subtitleView the view for subtitle
     */
    protected HeaderContentBinding(Object bindingComponent,
            View root,
            int localFieldCount,
            LinearLayout container, Guideline guidelineBegin, Guideline guidelineEnd,
            ImageView headerImage, final ClickableDisabledTextView actionButton, TextView titleView,
            TextView subtitleView) {
        // localFieldCount sets how many observable slots the base class tracks for change
        // listeners. The subclass passes 2, one for the checklist list and one for the view model.
        super(bindingComponent,
                root,
                localFieldCount);
        this.container = container;
        this.guidelineBegin = guidelineBegin;
        this.guidelineEnd = guidelineEnd;
        this.headerImage = headerImage;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * @return The view model for the view.
     */
    public EndTripViewModel getViewModel() {
        // Returns null until setViewModel has been called. Click handling and bound values must
        // cope with that.
        return viewModel;
    }

    /**
     * An implementation must store the model in viewModel and schedule a rebind, since
     * getViewModel only reads the field.
     */
    public abstract void setViewModel(EndTripViewModel viewModel);
}
