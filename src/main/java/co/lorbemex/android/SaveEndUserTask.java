/*
 * Use case that stores the given EndUser through ApiService.saveEndUser. execute does not invoke
 * callback, so runner listeners receive neither success nor error.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

public class SaveEndUserTask extends UseCase<SaveEndUserTask.SaveEndUserParams, UseCase.ResponseValues> {
    public ApiService storage;

    public SaveEndUserTask(ApiService storage) {
        this.storage = storage;
    }

    @Override
    public void execute(SaveEndUserParams data) {
        storage.saveEndUser(data.endUser);
    }

    public static final class SaveEndUserParams implements UseCase.RequestValues {
        public EndUser endUser;

        public SaveEndUserParams(EndUser endUser) {
            this.endUser = endUser;
        }
    }
}
