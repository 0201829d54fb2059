/*
 * Gson-mapped pair of a nonce string and a call id, read from "nonce" and "call_id"; the id is a
 * boxed Integer, so it stays null when absent.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class InAppIvrAuthNonce {

    @SerializedName("nonce")
    public String nonce;

    @SerializedName("call_id")
    public Integer callId;

    @Keep
    public InAppIvrAuthNonce() {

    }

    public InAppIvrAuthNonce(String nonce, Integer callId) {
        this.nonce = nonce;
        this.callId = callId;
    }
}
