/*
 * Gson-mapped phone number split into country code, number and region code, built either
 * reflectively or directly from the three parts.
 */
package co.lorbemex.android.clean.entity.device;

import android.text.TextUtils;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class PhoneNumber {

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("region_code")
    public String regionCode;

    @Keep
    public PhoneNumber() {

    }

    /**
     * True only when all three parts are non-null and non-empty; a number with an empty region
     * code counts as incomplete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(regionCode);
    }

    public PhoneNumber(String countryCode, String phoneNumber, String regionCode) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.regionCode = regionCode;
    }
}
