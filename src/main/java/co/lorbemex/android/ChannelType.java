package co.lorbemex.android;

/**
 * The kind of channel a menu entry leads to; the loading and message screens pick their layout and
 * text from it.
 */
public enum ChannelType {
    ChannelNone,
    ChannelChat,
    ChannelCall,
    ChannelPstnCall,
    ChannelScheduleCall,
    ChannelVoiceMail,
    ChannelEmail,
    ChannelRedirectionWebsite,
    ChannelExternalDeflectionLinks
}
