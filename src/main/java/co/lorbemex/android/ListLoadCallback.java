package co.lorbemex.android;

import java.util.ArrayList;

/**
 * Either path ends in sendPending, so pending work goes ahead even when the list load fails.
 */
public class ListLoadCallback implements UseCase.TaskListener {
    public final CallPresenter2 owner;

    public ListLoadCallback(CallPresenter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        CallPresenter2 owner = this.owner;
        // An empty list stands in for the missing result.
        owner.pendingIds = new ArrayList<>();
        CallPresenter2.sendPending(owner);
    }

    @Override
    public void onSuccess(Object result) {
        ContactListUseCase.StringListResponse response = (ContactListUseCase.StringListResponse) result;
        CallPresenter2 owner = this.owner;
        owner.pendingIds = response.items;
        CallPresenter2.sendPending(owner);
    }
}
