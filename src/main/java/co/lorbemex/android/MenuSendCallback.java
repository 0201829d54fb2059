/*
 * Callback for the menu path lookup made before sending an email. On success the email carries the
 * resolved path; on error it falls back to the menu name. Both paths do nothing when the view is
 * inactive.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuSendCallback implements UseCase.TaskListener {
    public final ChannelMenuPresenter owner;
    public final String address;
    public final String note;
    public final Menu menu;

    public MenuSendCallback(ChannelMenuPresenter owner, String address, String note, Menu menu) {
        this.owner = owner;
        this.address = address;
        this.note = note;
        this.menu = menu;
    }

    @Override
    public void onSuccess(Object result) {
        // Throws ClassCastException if the result is not a MenuPathResult.
        MenuPathUseCase.MenuPathResult pathResult = (MenuPathUseCase.MenuPathResult) result;
        if (owner.view.isViewActive()) {
            owner.view.sendEmailAndFinish(address, pathResult.path, note);
        }
    }

    @Override
    public void onError() {
        if (owner.view.isViewActive()) {
            owner.view.sendEmailAndFinish(address, menu.name, note);
        }
    }
}
