/*
 * Turns the HTTP outcome of a send-email request into one call on the load callback. Only status
 * 200 with a body reports success; any other status, a missing body or a transport failure reports
 * an error.
 */
package co.lorbemex.android;

/**
 * {@link SendEmailResponse} callback implementation.
 */
public class SendEmailResponseCallback implements HttpCallback<SendEmailResponse> {
    public final LoadCallback service;

    public SendEmailResponseCallback(ApiClientProvider provider, LoadCallback service) {
        this.service = service;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse<SendEmailResponse> response) {
        int status = response.statusCode;
        // A 200 whose body is null still ends in onError, so callers never get a null success.
        if (status == 200) {
            SendEmailResponse body = response.body;
            if (body != null) {
                service.onSuccess(body);
            } else {
                service.onError();
            }
        } else {
            Logger.warning("Not expected response code: %d, message: %s",
                    status, response.bodyString);
            service.onError();
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable t) {
        Logger.error(t, "Failed to get Send Email Response");
        service.onError();
    }
}
