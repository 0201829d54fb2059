package co.lorbemex.android;

public class ProfileLoadCallback implements UseCase.TaskListener<GetMenusUseCase.GetMenusResponseValues> {

    public final MenuController controller;

    public ProfileLoadCallback(MenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(GetMenusUseCase.GetMenusResponseValues response) {
        // Copies the response's retry flag; an error always sets the flag to false.
        MenuController.setHasRetried(controller, response.hasRetried);
    }

    @Override
    public void onError() {
        MenuController.setHasRetried(controller, false);
    }
}
