package co.lorbemex.android;

import co.lorbemex.android.clean.entity.company.AfterHoursSetting;
import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.clean.entity.company.Language;
import co.lorbemex.android.clean.entity.company.LiteSdkSetting;

import com.google.gson.annotations.SerializedName;

/**
 * The support desk's company settings (GET company): its name, languages, help page (FAQ),
 * after-hours and in-app settings, and which call features are on.
 */
public class Company {

    @SerializedName("name")
    public String name;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("support_email")
    public String supportEmail;

    @SerializedName("languages")
    public Language[] languages;

    @SerializedName("faq_setting")
    public FaqSetting faqSetting;

    @SerializedName("lite_sdk_setting")
    public LiteSdkSetting liteSdkSetting;

    @SerializedName("after_hours_setting")
    public AfterHoursSetting afterHoursSetting;

    @SerializedName("fallback_number_threshold")
    public Double fallbackNumberThreshold;

    @SerializedName("action_tracking_enabled")
    public boolean isActionTrackingEnabled;

    @SerializedName("email_enhancement_enabled")
    public boolean isEmailEnhancementEnabled;

    @SerializedName("pstn_fallback_enabled")
    public boolean isPstnFallbackEnabled;

    @SerializedName("prevent_direct_pstn_call")
    public boolean preventDirectPstnCall;

    /**
     * The languages the end user can pick; empty when the company has none.
     */
    public Language[] getOptions() {
        return languages != null ? languages : new Language[0];
    }
}
