/*
 * Runs an IproovPresenter behind a custom UI. activateCustomPresenter needs presenter to be set
 * already. It attaches the subclass-supplied view, activates, logs a scan page view tagged with
 * the face side and face plugin mode, and picks the intro help text by presenter.isGpa(). The
 * remaining lifecycle methods forward to the presenter and do nothing once it is null.
 * getHelpAnimation inflates the help layout into a container, binds a FaceAnimationController in
 * GPA or non-GPA mode, and applies any help image and background customizations.
 */
package com.ixrerex.iproov.custom;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MetaInfo;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.analytics.Screen;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.core.plugins.PluginRegistry;
import com.ixrerex.iproov.R;
import com.ixrerex.iproov.presentation.IproovPresenter;
import com.ixrerex.iproov.view.interactors.IproovView;
import com.ixrerex.sdk.custom.IxrerexCustomAnimationView;

import java.util.HashMap;

import ixrerex.iproov.FaceAnimationController;

public abstract class IproovCustomScanPresenter {

    /**
     * Subclasses supply the concrete IproovView that the presenter attaches to.
     */
    public abstract class InternalScanPresenter implements IproovView { }

    public IproovPresenter presenter;
    /**
     * Stays 0 until activateCustomPresenter sets a string resource id.
     */
    public int helpTextId = 0;

    public InternalScanPresenter internalScanPresenter = null;

    public void activateCustomPresenter() {
        presenter.attachView(internalScanPresenter);
        presenter.activate();

        final MetaInfo meta = new MetaInfo();
        meta.put("side", ScanSide.FACE.toString());
        meta.put("type", PluginRegistry.PluginMode.FACE_IPROOV.toString());
        IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.SCAN, meta));

        if( presenter.isGpa() ) {
            helpTextId = R.string.iproov_intro_gpa;
        } else {
            helpTextId = R.string.iproov_intro_la;
        }
    }

    public void startScan() {
        if( presenter != null ) {
            presenter.start();
        }
    }

    public void stopScan() {
        if( presenter != null ) {
            presenter.deactivate();
        }
    }

    /**
     * Repeats the activateCustomPresenter order, attach then activate, after a full teardown; it
     * logs no page view and leaves helpTextId as it is.
     */
    public void retryScan() {
        if( presenter != null ) {
            presenter.deactivate();
            presenter.detachView();

            presenter.attachView(internalScanPresenter);
            presenter.activate();

            presenter.retry();
        }
    }

    public void destroy() {
        if( presenter != null ) {
            presenter.deactivate();
            presenter.detachView();
            // After this, every null-checked method is a no-op, while activateCustomPresenter
            // would throw a NullPointerException.
            presenter = null;
        }
    }

    public void pause() {
        if( presenter != null ) {
            stopScan();
        }
    }

    public void resume() {
        if( presenter != null ) {
            // Reactivates without calling start, so a scan stopped by pause needs startScan again.
            presenter.activate();
        }
    }

    public void getHelpAnimation( IxrerexCustomAnimationView container ) {
        // Clears earlier content so repeated calls don't stack help layouts.
        container.removeAllViews();

        View layout = (ConstraintLayout) LayoutInflater
                .from(container.getContext())
                .inflate(R.layout.iproov_custom_animation, container, false);

        container.addView(layout);

        FaceAnimationController controller = new FaceAnimationController(container.getContext());
        MotionLayout animator = (MotionLayout) layout.findViewById(R.id.iproov_help_animation);
        // With no presenter the animation is bound in non-GPA mode.
        controller.bindLayout(animator,presenter != null ? presenter.isGpa() : false );

        // These defaults, -1 and black, apply when the presenter is null or has no value for that
        // attribute.
        int imageId = -1;
        int backgroundColor = Color.BLACK;

        // Keyed by attribute id; a null lookup means the value was not customized.
        HashMap<Integer,Integer> customizations = presenter != null ? presenter.getCustomizations(container.getContext()) : new HashMap<Integer,Integer>();
        if (customizations.get(R.attr.iproov_helpImage) != null) {
            imageId = customizations.get(R.attr.iproov_helpImage);
        }
        if (customizations.get(R.attr.iproov_helpBackground) != null) {
            backgroundColor = customizations.get(R.attr.iproov_helpBackground);
        }

        container.setBackgroundColor(backgroundColor);

        controller.applyTheme(container.getContext().getResources(), imageId, backgroundColor );
        controller.startIfReady();

        // Keeps the controller reachable from the container after this method returns.
        container.setTag(controller);
    }
}
