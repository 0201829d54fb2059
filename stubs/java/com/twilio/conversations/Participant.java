package com.twilio.conversations;

/**
 * Stand-in for the Twilio Conversations SDK: a member of a conversation, known by its identity.
 */
public class Participant {
    public enum UpdateReason { LAST_READ_MESSAGE_INDEX, LAST_READ_TIMESTAMP, ATTRIBUTES }

    private final String identity;

    public Participant(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
