/*
 * Opens the phone dialer after a company lookup. On success with PSTN fallback enabled, it dials
 * the company number, or the configured default when that number is null. On a lookup error, it
 * dials the default directly. Every path does nothing when the number it needs is null.
 */
package co.lorbemex.android;

import android.content.Intent;
import android.net.Uri;

public class PhoneDialer implements LoadCallback<Company> {
    public final UjetErrorDispatcher host;

    public PhoneDialer(UjetErrorDispatcher host) {
        this.host = host;
    }

    @Override
    public void onError() {
        String supportPhone = AppConfig.INSTANCE.defaultPhoneNumber;
        if (supportPhone == null)
            return;

        dial(supportPhone);
    }

    @Override
    public void onSuccess(Company result) {
        // With fallback disabled, no dialer opens, even when a default number exists.
        if (!result.isPstnFallbackEnabled)
            return;

        if (result.phoneNumber != null) {
            dial(result.phoneNumber);
        } else {
            String supportPhone = AppConfig.INSTANCE.defaultPhoneNumber;
            if (supportPhone == null)
                return;
            dial(supportPhone);
        }
    }

    /**
     * Example: "12345" becomes the URI tel:12345. ACTION_DIAL only pre-fills the dialer and does
     * not place the call.
     */
    public final void dial(String number) {
        // Dialing a number does not require call permissions
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse(String.format("tel:%s", number)));
        // NEW_TASK lets startActivity work from a non-activity Context such as the one held in
        // host.appContext.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.appContext.startActivity(intent);
    }
}
