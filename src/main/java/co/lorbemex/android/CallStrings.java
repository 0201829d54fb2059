/*
 * Gson-mapped call-screen translation strings, each field bound to a dotted JSON key. Every entry
 * is a TranslationText, and callers such as SmartActionTextCallback read its text after null
 * checks.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public class CallStrings {

    @SerializedName("call.record_a_call")
    public TranslationText recording;

    @SerializedName("call.connecting")
    public TranslationText connecting;

    @SerializedName("call.holding")
    public TranslationText holding;

    @SerializedName("pre_session_smart_action.header.title")
    public TranslationText psaTitle;

    @SerializedName("pre_session_smart_action.header.description")
    public TranslationText psaDescription;

    @SerializedName("after_hours.header")
    public TranslationText afterHoursHeader;

    @SerializedName("after_hours.message")
    public TranslationText afterHoursMessage;

    /**
     * Shape shared by every key above; Gson leaves any of its three fields null when the JSON
     * omits it.
     */
    public static class TranslationText {

        @SerializedName("text")
        public String text;

        @SerializedName("type")
        public String type;

        @SerializedName("audio_url")
        public String audioUrl;

    }
}
