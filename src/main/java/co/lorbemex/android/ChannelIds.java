package co.lorbemex.android;

/**
 * Fields that are never set read as 0.
 */
public class ChannelIds {
    @JsonField("voice_call")
    public int voiceCall;
    @JsonField("chat")
    public int chat;
    @JsonField("menu_id")
    public int menuId;

}
