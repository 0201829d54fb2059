/*
 * Frame layout that makes visible only the children whose id matches a requested id and remembers
 * that id. After inflation it finds the loading_pane and error_pane children; the error text view
 * is the pane itself or its child with id error. Error helpers log the failure through
 * AnalyticsManager, turn it into a message with ViewUtil and show it on the error pane.
 */
package com.raltatia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.tracking.AnalyticsManager;

import com.raltatia.android.R;
import com.raltatia.core.network.error.RetrofitError;
import com.raltatia.util.ViewUtil;

/**
 * A layout in which views are either a normal (content) pane,
 * a loading pane, or an error pane.
 */
public class SwitchingPaneFrameLayout extends FrameLayout {

    private int currentPane = 0;
    private TextView errorText;

    private View loadingPane;

    public SwitchingPaneFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showErrorText(int errorStringResource) {
        showPane(R.id.error_pane);
        // Relies on onFinishInflate having found an error_pane child; otherwise errorText is null
        // here.
        errorText.setText(errorStringResource);
    }

    public void showRetrofitError(Activity context, RetrofitError error, AnalyticsManager analyticsManager) {
        AnalyticsManager.Companion.trackRetrofitError(context, error, analyticsManager);
        showErrorMessage(ViewUtil.getRetrofitErrorMessage(getContext(), error));
    }

    public void showThrowable(Activity context, Throwable t, AnalyticsManager analyticsManager) {
        AnalyticsManager.Companion.trackThrowable(context, t, analyticsManager);
        showErrorMessage(ViewUtil.getErrorMessage(getContext(), t));
    }

    public void showErrorMessage(String message) {
        showPane(R.id.error_pane);
        errorText.setText(message);
    }

    public void showPane(int id) {
        currentPane = id;
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            // GONE rather than INVISIBLE, so hidden panes take no space; an id that matches no
            // child hides every child.
            v.setVisibility(v.getId() == id ? View.VISIBLE : View.GONE);
        }
    }

    public int getCurrentPane() {
        return currentPane;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // Only these two ids are recorded; other children are left for showPane to switch.
            switch (v.getId()) {
                case R.id.loading_pane:
                    loadingPane = v;
                    break;
                case R.id.error_pane:
                    if (v instanceof TextView) {
                        errorText = (TextView) v;
                    } else {
                        errorText = v.findViewById(R.id.error);
                    }
                    break;
            }
        }
    }
}
