package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Tag Manager's entry point (play-services-tagmanager is not served here). It
 * keeps one data layer per process and "loads" a container at once from the bundled default
 * container resource: no network fetch and no tag engine, so registered function-call tags never fire.
 */
public class TagManager {
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLogging;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        verboseLogging = enabled;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** The container comes from the default container resource; a missing resource gives a failed status. */
    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        boolean found;
        try {
            context.getResources().openRawResource(defaultContainerResourceId).close();
            found = true;
        } catch (Exception e) {
            found = false;
        }
        final ContainerHolder holder = new ContainerHolder(new Container(containerId), found ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR);
        return new PendingResult<ContainerHolder>() {
            private boolean canceled;

            @Override
            public ContainerHolder await() {
                return holder;
            }

            @Override
            public ContainerHolder await(long time, TimeUnit unit) {
                return holder;
            }

            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public void setResultCallback(ResultCallback<? super ContainerHolder> callback) {
                if (!canceled) callback.onResult(holder);
            }

            @Override
            public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
                setResultCallback(callback);
            }
        };
    }
}
