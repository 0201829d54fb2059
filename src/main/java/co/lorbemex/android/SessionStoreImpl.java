package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

/**
 * The PhoneNumberStore: the end user's phone number, kept as JSON in private preferences.
 */
public class SessionStoreImpl implements PhoneNumberStore {

    public static WeakReference<SessionStoreImpl> instance;

    public final SharedPreferences preferences;
    public final ConfigPlaceholder jsonConverter;

    public SessionStoreImpl(Context context, ConfigPlaceholder jsonConverter) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.phone_number", Context.MODE_PRIVATE);
        this.jsonConverter = jsonConverter;
    }
}
