/*
 * Gson-mapped verification flag read from the "verifiable" key; the no-argument constructor leaves
 * it false, so a missing key reads as not verifiable.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public final class Verification {
    @SerializedName("verifiable")
    public boolean verifiable;

    public Verification() {
    }

    public Verification(boolean verifiable) {
        this.verifiable = verifiable;
    }
}
