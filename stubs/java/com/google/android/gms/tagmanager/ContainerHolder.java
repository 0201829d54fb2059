package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** Stand-in (see TagManager): holds the one loaded container and its load status. */
public class ContainerHolder implements Result, Releasable {
    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Container container;
    private final Status status;
    private ContainerAvailableListener listener;

    ContainerHolder(Container container, Status status) {
        this.container = container;
        this.status = status;
    }

    public Container getContainer() {
        return status.isSuccess() ? container : null;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** No fresher container ever arrives, so the listener is kept but not called. */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    public void refresh() {
    }

    @Override
    public void release() {
        listener = null;
    }
}
