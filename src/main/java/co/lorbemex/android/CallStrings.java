package co.lorbemex.android;

/**
 * psaTitle and psaDescription feed the smart action notice, which treats empty text as absent.
 */
public class CallStrings {

    @cn_2("call.record_a_call")
    public TranslationText recording;

    @cn_2("call.connecting")
    public TranslationText connecting;

    @cn_2("call.holding")
    public TranslationText holding;

    @cn_2("pre_session_smart_action.header.title")
    public TranslationText psaTitle;

    @cn_2("pre_session_smart_action.header.description")
    public TranslationText psaDescription;

    @cn_2("after_hours.header")
    public TranslationText afterHoursHeader;

    @cn_2("after_hours.message")
    public TranslationText afterHoursMessage;

    /**
     * Every field may be null when a translation omits it.
     */
    public static class TranslationText {

        @cn_2("text")
        public String text;

        @cn_2("type")
        public String type;

        @cn_2("audio_url")
        public String audioUrl;

    }
}
