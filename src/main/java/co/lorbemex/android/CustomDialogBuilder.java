/*
 * Builds the dialog for a BaseDialogFragment from the builder's fields. It binds message and title
 * into the fragment and gives the content container a rounded background built from the
 * presenter's corner radius and border width. It then sizes and positions that container using
 * width, contentType as the height, and gravity. A positive flags becomes the fragment's maximum
 * height and shows the exit button, and a non-zero contentHeight is inflated as the content
 * layout, otherwise view is used. The new content replaces any previous one, and the title-less
 * dialog window is sized to the screen with a transparent dark background.
 */
package co.lorbemex.android;

import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class CustomDialogBuilder extends DialogBuilder {

    public CustomDialogBuilder(BaseDialogFragment owner, SettingsManager presenter) {
        super(owner, presenter);
    }

    @Override
    public Dialog createDialog() {
        final Resources res = owner.getResources();

        ViewGroup customViewContainer = container.findViewById(R.id.custom_view_container);
        // Hand the container and the texts over to the fragment and refresh them
        owner.container = customViewContainer;
        owner.message = message;
        owner.bindDescription();
        owner.title = title;
        owner.bindTitle();

        // Set background color and corner radius of the content view.
        LinearLayout content = container.findViewById(R.id.content_view_container);
        int cornerRadius = presenter.getCornerRadius();
        int color = DesignUtil.getColor(presenter.context, R.color.ujet_white);
        content.setBackground(DesignUtil.createRoundedBackground(
                cornerRadius,
                color,
                0,
                presenter.getBorderWidth()));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        params.width = width;
        // contentType is used as the layout height, so it may be a pixel size or a LayoutParams
        // constant such as MATCH_PARENT, which the margin checks below compare against.
        params.height = contentType;

        // Set gravity of the contentView layout
        params.gravity = gravity;
        // Add a vertical margin when the content is not full height
        if (gravity == Gravity.BOTTOM && contentType != ViewGroup.LayoutParams.MATCH_PARENT) {
            // With a MATCH_PARENT height neither margin is set, and gravities other than BOTTOM or
            // TOP also get no margin here.
            params.bottomMargin = (int) res.getDimension(R.dimen.ujet_margin);
        } else if (gravity == Gravity.TOP && contentType != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.topMargin = (int) res.getDimension(R.dimen.ujet_margin);
        }

        // flags is read as a maximum height, so any positive value also sets the top margin, even
        // under bottom gravity, where both margins then end up set; zero or a negative value hides
        // the exit button instead.
        if (flags > 0) {
            owner.maxHeight = flags;

            // Set margin on top
            params.topMargin = (int) res.getDimension(R.dimen.ujet_margin);
            container.findViewById(R.id.exit).setVisibility(View.VISIBLE);
        } else {
            // Hide the exit button
            container.findViewById(R.id.exit).setVisibility(View.GONE);
        }

        // contentHeight is used as a layout resource id and takes precedence over view; it is
        // inflated with attachToRoot false so it takes the container's layout params but is added
        // only once, below.
        if (contentHeight != 0) {
            // Inflate the given layout and set it as the custom view
            View contentView = LayoutInflater.from(owner.getActivity())
                    .inflate(contentHeight, customViewContainer, false);
            // Removing the fragment's previous content view first keeps a rebuilt dialog from
            // holding two content views in the container.
            if (owner.contentView != null) {
                owner.container.removeView(owner.contentView);
            }
            owner.contentView = contentView;
            owner.container.addView(contentView);
        } else if (view != null) {
            if (owner.contentView != null) {
                owner.container.removeView(owner.contentView);
            }
            owner.contentView = view;
            owner.container.addView(view);
        }

        Dialog dialog = new Dialog(owner.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(container);

        Window window = UjetUtils.requireNonNull(dialog.getWindow());

        // Masks the host activity's window flags to see whether it is shown over the lock screen.
        boolean isShownWhenLocked = (owner.getActivity().getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) > 0;

        // Over the lock screen the window gets explicit display pixel sizes, and otherwise
        // MATCH_PARENT on both axes.
        if (isShownWhenLocked) {
            DisplayMetrics metrics = DesignUtil.getDisplayMetrics(owner.getActivity());
            window.setLayout(metrics.widthPixels, metrics.heightPixels);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Make the dialog window background transparent
        window.setBackgroundDrawableResource(android.R.drawable.screen_background_dark_transparent);
        return dialog;
    }
}
