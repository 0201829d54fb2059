/*
 * Sets the email presenter's hasRecipientInfo flag from a menu lookup: it becomes true only when
 * the response is a root whose first menu is a leaf, and false otherwise, including when the menu
 * array is empty.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.menu.Menu;

public class MenuEnabledCallback implements UseCase.TaskListener {
    public final EmailPresenter presenter;

    public MenuEnabledCallback(EmailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object obj) {
        GetMenus.GetMenusResponseValues response = (GetMenus.GetMenusResponseValues) obj;
        EmailPresenter email = this.presenter;
        boolean hasRecipientInfo = false;
        if (response.isRoot && response.menus.length > 0) {
            Menu menu = response.menus[0];
            if (menu.isLeaf()) {
                hasRecipientInfo = true;
            }
        }
        email.hasRecipientInfo = hasRecipientInfo;
    }

    /**
     * A failed lookup leaves hasRecipientInfo at whatever value it already had.
     */
    @Override
    public void onError() {

    }
}
