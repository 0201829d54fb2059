package com.twilio.conversations;

import com.twilio.conversations.util.ErrorReason;

/**
 * Stand-in for the Twilio Conversations SDK (not served on Maven Central): an error code and message.
 */
public class ErrorInfo {
    private final int code;
    private final String message;
    private final ErrorReason reason;
    private final int status;

    public ErrorInfo(int code, String message) {
        this(ErrorReason.Unknown, 0, code, message);
    }

    /** The SDK's own failures: why, the HTTP status, and the service's code and message. */
    public ErrorInfo(ErrorReason reason, int status, int code, String message) {
        this.reason = reason;
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public ErrorInfo(ErrorReason reason) {
        this(reason, 0, 0, "");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
