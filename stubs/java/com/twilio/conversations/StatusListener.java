package com.twilio.conversations;

/**
 * Stand-in for the Twilio Conversations SDK: the outcome of a call that returns nothing.
 */
public interface StatusListener {
    void onSuccess();

    default void onError(ErrorInfo errorInfo) {
    }
}
