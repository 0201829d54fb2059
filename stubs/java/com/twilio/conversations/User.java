package com.twilio.conversations;

/**
 * Stand-in for the Twilio Conversations SDK: a user of the conversations service.
 */
public class User {
    public enum UpdateReason { FRIENDLY_NAME, ATTRIBUTES, REACHABILITY_ONLINE, REACHABILITY_NOTIFIABLE }

    private final String identity;

    public User(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }
}
