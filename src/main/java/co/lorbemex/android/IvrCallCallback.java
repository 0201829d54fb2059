/*
 * Reacts to a finished IVR request. If the service still has a call session, its presenter either
 * shows the call stored in its repository or, when none is stored, stops the in-app IVR call
 * service. Failures are ignored.
 */
package co.lorbemex.android;

import android.content.Intent;

import co.lorbemex.android.service.UjetInAppIvrCallService;

public class IvrCallCallback implements HttpCallback<String> {

    public final UjetInAppIvrCallService service;

    public IvrCallCallback(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse<String> response) {
        // With no session nothing happens. The session is cast to InAppIvrCallPresenter, so it
        // must be one.
        if (service.getCallSession() != null) {
            InAppIvrCallPresenter presenter = (InAppIvrCallPresenter) service.getCallSession();
            Call call = presenter.repository.getCall();
            if (call != null) {
                Logger.debug("Ivr call is ready: %d", call.id);
                presenter.showCall();
            } else {
                Logger.warning("Call not exists");
                Logger.verbose("stopService");
                Intent intent = new Intent(presenter.context, UjetInAppIvrCallService.class);
                presenter.context.stopService(intent);
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable error) {
    }
}
