/*
 * Listener for a LanguagePickerPresenter's language list load. Success stores the response items
 * as the owner's languages, and an error stores an empty list instead. Either way sendPending runs
 * afterwards, so after an error languages is an empty, non-null list.
 */
package co.lorbemex.android;

import java.util.ArrayList;

public class ListLoadCallback implements UseCase.TaskListener {
    public final LanguagePickerPresenter owner;

    public ListLoadCallback(LanguagePickerPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        LanguagePickerPresenter owner = this.owner;
        owner.languages = new ArrayList<>();
        LanguagePickerPresenter.sendPending(owner);
    }

    @Override
    public void onSuccess(Object result) {
        ContactListUseCase.StringListResponse response = (ContactListUseCase.StringListResponse) result;
        LanguagePickerPresenter owner = this.owner;
        owner.languages = response.items;
        LanguagePickerPresenter.sendPending(owner);
    }
}
