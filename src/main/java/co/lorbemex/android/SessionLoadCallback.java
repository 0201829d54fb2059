/*
 * Listener for a selected-menu load. On success it updates the controller's leaf state, then its
 * recording state, from the returned menu; on error it turns off asking the user about recording.
 */
package co.lorbemex.android;

public class SessionLoadCallback implements UseCase.TaskListener {

    public final MenuController presenter;

    public SessionLoadCallback(MenuController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        GetSelectedMenu.MenuResponse response = (GetSelectedMenu.MenuResponse) result;
        presenter.updateLeafState(response.menu);
        presenter.updateRecordingState(response.menu.getVoiceRecordingOption());
    }

    @Override
    public void onError() {
        MenuController.setRecordAskUser(presenter, false);
    }
}
