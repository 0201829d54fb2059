/*
 * Gson-mapped email contact channel. It counts as enabled only when the parent channel is enabled
 * and the address is a valid email, and it resolves the raw deflection string to an
 * UnavailableReason.
 */
package co.lorbemex.android;

import android.util.Patterns;

import co.lorbemex.android.clean.entity.menu.channel.Channel;
import com.google.gson.annotations.SerializedName;

public final class EmailChannel extends Channel {

    @SerializedName("recaptcha_enabled") public final Boolean recaptchaEnabled = false;
    @SerializedName("email") public String email;
    @SerializedName("instruction_message") public String instructionMessage;
    @SerializedName("deflection_type") public String deflectionType;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && email != null && email.length() != 0 &&
                Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public final UnavailableReason getDeflectionType() {
        for (UnavailableReason unavailableReason: UnavailableReason.values()) {
            // A linear search over the enum. A null or unmatched deflectionType falls through and
            // returns null.
            if (unavailableReason.value.equals(deflectionType)) {
                return unavailableReason;
            }
        }
        return null;
    }
}
