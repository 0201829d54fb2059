/*
 * HTTP callback for sending text from a smart action. Only status 200 counts as success and is
 * just logged. Any other status, even 201, and any transport failure log a message and post a
 * "text" "failed" status through SmartActionNotifier. Both paths end by clearing the owner's
 * sending flag.
 */
package co.lorbemex.android;

import java.net.HttpURLConnection;
import java.util.Map;

public class TextSendCallback implements HttpCallback<Map<?, ?>> {

    public final SmartActionPresenter owner;

    public TextSendCallback(SmartActionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse<Map<?, ?>> response) {
        int responseCode = response.statusCode;
        if (responseCode == HttpURLConnection.HTTP_OK) {
            Logger.info("Send text");
        } else {
            Logger.warning("Send text failed with code : %d", responseCode);
            SmartActionNotifier.notifySmartActionStatus(
                    owner.context,
                    owner.actionData,
                    "text",
                    "failed");
        }
        // Reached for every status code, so the sending flag never stays set after a response.
        owner.setSending(false);
    }

    @Override
    public void onFailure(HttpRequest request, Throwable e) {
        Logger.debug(e, "Send text failed");
        SmartActionNotifier.notifySmartActionStatus(
                owner.context,
                owner.actionData,
                "text",
                "failed");
        owner.setSending(false);
    }

}
