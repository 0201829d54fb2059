/*
 * Handles a menu path result for an EmailPresenter by storing the path as its deflection type. If
 * the view is enabled, it sends an EmailClicked menu event built from the menu id, menu name, that
 * path and the menu key. Errors are ignored.
 */
package co.lorbemex.android;

import java.util.HashMap;

public class EmailCallback implements UseCase.TaskListener {

    public final EmailPresenter owner;

    public EmailCallback(EmailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(Object object) {
        MenuPathUseCase.MenuPathResult result = (MenuPathUseCase.MenuPathResult) object;
        owner.deflectionType = result.path;
        if (owner.view.isEnabled()) {
            ChatEventUser itemData = new ChatEventUser(String.valueOf(owner.menuId), owner.menu.name,
                    owner.deflectionType, owner.config.getMenuKey());
            UjetEventType eventType = UjetEventType.EmailClicked;
            // The last argument is true only when the current step is above 0.
            HashMap<String, Object> event = EventPayloads.createMenuEvent(eventType, itemData, owner.getCurrentStep() > 0);
            owner.view.notifyEmailClicked(event);
        }
    }
}
