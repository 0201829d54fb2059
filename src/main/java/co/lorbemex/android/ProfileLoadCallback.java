/*
 * Reports the outcome of a menu load to MenuController.setHasRetried: the response's isRoot flag
 * on success and false on error, so an error and a non-root response set the same value.
 */
package co.lorbemex.android;

public class ProfileLoadCallback implements UseCase.TaskListener<GetMenus.GetMenusResponseValues> {

    public final MenuController controller;

    public ProfileLoadCallback(MenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(GetMenus.GetMenusResponseValues response) {
        MenuController.setHasRetried(controller, response.isRoot);
    }

    @Override
    public void onError() {
        MenuController.setHasRetried(controller, false);
    }
}
