/*
 * Gson-mapped holder of three integer ids, one each for voice call, chat and menu, read from
 * snake_case JSON keys.
 */
package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public class ChannelIds {
    @SerializedName("voice_call")
    public int voiceCall;
    @SerializedName("chat")
    public int chat;
    @SerializedName("menu_id")
    public int menuId;

}
