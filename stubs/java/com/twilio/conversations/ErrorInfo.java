package com.twilio.conversations;

/**
 * Stand-in for the Twilio Conversations SDK (not served on Maven Central): an error code and message.
 */
public class ErrorInfo {
    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
