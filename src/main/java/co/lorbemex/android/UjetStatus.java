package co.lorbemex.android;

/**
 * What the SDK is busy with: nothing, a chat, a VoIP call or an in-app IVR (PSTN) call.
 */
public enum UjetStatus {
    None,
    InChat,
    InVoiceCall,
    InPstnCall
}
