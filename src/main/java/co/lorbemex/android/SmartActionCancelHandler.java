/*
 * Cancels an ongoing photo smart action: it reports or saves the canceled status, clears the
 * ongoing action in the repository and dismisses the status view if it is enabled.
 */
package co.lorbemex.android;

import android.content.Context;

import co.lorbemex.android.data.LocalRepository;

public class SmartActionCancelHandler implements BaseView {

	public final Context context;
	public final LocalRepository repository;
	public final ApiManager apiClient;
	public final ControlsView chatStatus;

	public SmartActionCancelHandler(Context context, LocalRepository repository, ApiManager apiClient,
			ControlsView chatStatus) {
		this.context = context;
		this.repository = repository;
		this.apiClient = apiClient;
		this.chatStatus = chatStatus;
	}

	@Override
	public void start() {
	}

	public void cancelPhotoAction() {
		// During an agent request the status goes out through the API client; otherwise
		// saveSmartActionStatus is used, which takes no client or repository.
		if (repository.isOngoingSmartActionAgentRequest()) {
			SmartActionNotifier.notifySmartActionStatus(apiClient, repository, "photo",
					"canceled");
		} else {
			SmartActionNotifier.saveSmartActionStatus("photo", "canceled");
		}
		// Cleared in both branches, after the status has been handled.
		repository.clearOngoingSmartAction();
		if (chatStatus.isEnabled()) {
			chatStatus.dismissView();
		}
	}

}
