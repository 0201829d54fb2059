/*
 * Keeps the host activity and context, makes a rotation manager on the first create, and in start
 * installs a process-wide default uncaught exception handler. The handler wraps the default that
 * was in place before. For each Exception it logs an exception event and an aborted lifecycle
 * event to analytics and flushes them, then hands the throwable to the wrapped handler. stop
 * removes the handler only when the current default is one of these wrappers.
 */
package com.ixrerex;

import android.app.Activity;
import android.content.Context;

import com.ixrerex.analytics.DismissType;
import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.commons.enums.Rotation;
import com.ixrerex.commons.log.Log;
import com.ixrerex.commons.utils.DeviceRotationManager;
import com.ixrerex.sdk.models.CredentialsModel;

public abstract class MobileController {

    /**
     * Chains onto the previous default handler, so any crash handling installed earlier still runs
     * after the analytics report.
     */
    public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler interceptedExceptionHandler;

        public ExceptionHandler(Thread.UncaughtExceptionHandler interceptedExceptionHandler) {
            Log.v("Analytics", "Wrapping handler :"+(interceptedExceptionHandler != null ? interceptedExceptionHandler.getClass().toString() : "null"));
            this.interceptedExceptionHandler = interceptedExceptionHandler;
        }

        public void delete() {
            // Restores the wrapped handler only while this instance is still the default; if a
            // newer handler has wrapped this one, replacing the default would drop that newer
            // handler.
            if( Thread.getDefaultUncaughtExceptionHandler() == this ) {
                Thread.setDefaultUncaughtExceptionHandler(interceptedExceptionHandler);
            }
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Errors and other non-Exception throwables skip analytics but still reach the wrapped
            // handler.
            if ( e instanceof Exception ) {
                Log.d("Analytics", "uncaught exception: " + e);
                IxrerexAnalytics.add(MobileEvents.exception(IxrerexAnalytics.getSessionId(), (Exception) e));
                IxrerexAnalytics.add(MobileEvents.sdkLifecycle(IxrerexAnalytics.getSessionId(), DismissType.ABORTED,null));
                // The flush happens before the throwable is passed on to the wrapped handler.
                IxrerexAnalytics.flush();
            }

            if ( interceptedExceptionHandler != null ) {
                interceptedExceptionHandler.uncaughtException(t, e);
            }
        }
    }

    public Activity activity;
    public Context context;
    public DeviceRotationManager rotationManager;

    /**
     * create the mobile controller
     *
     * @param credentials Model that holds all credentials
     */
    public void create(Activity activity, Context context, CredentialsModel credentials, boolean attach) {
        this.activity = activity;
        this.context = context;

        // The manager is built only once, so a later create keeps the one bound to the first
        // activity.
        if ( rotationManager == null ) {
            rotationManager = new DeviceRotationManager(activity, Rotation.NATIVE);
        }
    }

    public void destroy() {
        // Only the activity is cleared; the context and rotation manager stay set.
        activity = null;
    }

    public void resume() {
        // does nothing here
    }

    public void pause() {
        // does nothing here
    }

    public void start() {
        // Each call wraps the current default again, so two start calls without a stop nest two
        // wrappers, each reporting the same exception.
        Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()) );
    }

    public void stop() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Removes only the outermost wrapper, and only while it is still the default.
        if (handler instanceof ExceptionHandler) {
            ((ExceptionHandler) handler).delete();
        }
    }

    public DeviceRotationManager getRotationManager() {
        return rotationManager;
    }
}
