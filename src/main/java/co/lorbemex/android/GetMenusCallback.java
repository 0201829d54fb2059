package co.lorbemex.android;

/**
 * The menus SessionStarter loads for a configured company id: a single leaf menu at the root opens
 * its channels directly (the channel screen then fetches the menu's details); anything else, or a
 * failed load, opens the menu list.
 */
public class GetMenusCallback implements UseCase.TaskListener<GetMenus.GetMenusResponseValues> {
    public final SessionStarter starter;

    public GetMenusCallback(SessionStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onSuccess(GetMenus.GetMenusResponseValues response) {
        if (!starter.view.isEnabled()) {
            return;
        }
        if (response.isRoot && response.menus.length == 1 && response.menus[0].isLeaf()) {
            starter.view.showChannels(true);
        } else {
            starter.view.showMenu(false, false);
        }
    }

    @Override
    public void onError() {
        if (starter.view.isEnabled()) {
            starter.view.showMenu(false, false);
        }
    }
}
