package com.twilio.conversations;

/**
 * Stand-in for the Twilio Conversations SDK: the result of an asynchronous call.
 */
public interface CallbackListener<T> {
    void onSuccess(T result);

    default void onError(ErrorInfo errorInfo) {
    }
}
