/*
 * Gson-mapped arguments for a call: an int call id from "call_id" and a flag from "link" marking
 * whether the call was started from a link.
 */
package co.lorbemex.android.clean.entity.inappivrcall;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class InAppIvrCallArgs {
    @SerializedName("call_id")
    public int callId;

    @SerializedName("link")
    public boolean isStartedFromLink;

    @Keep
    public InAppIvrCallArgs() {

    }

    public InAppIvrCallArgs(int callId, boolean isStartedFromLink) {
        this.callId = callId;
        this.isStartedFromLink = isStartedFromLink;
    }
}
