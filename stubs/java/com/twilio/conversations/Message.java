/*
 * Holds one message: its sid, index, author, body and creation date. options() starts a builder
 * that carries only a body, and getDateCreated formats the date as UTC ISO 8601 text.
 */
package com.twilio.conversations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the Twilio Conversations SDK: a message of a conversation (sid, index, author,
 * body, creation time).
 */
public class Message {
    public enum UpdateReason { BODY, ATTRIBUTES }

    /**
     * What a new message is sent with.
     */
    public static class Options {
        String body;

        public Options withBody(String body) {
            this.body = body;
            return this;
        }
    }

    private final String sid;
    private final long messageIndex;
    private final String author;
    private final String messageBody;
    private final Date dateCreated;

    public Message(String sid, long messageIndex, String author, String messageBody, Date dateCreated) {
        this.sid = sid;
        this.messageIndex = messageIndex;
        this.author = author;
        this.messageBody = messageBody;
        this.dateCreated = dateCreated;
    }

    public static Options options() {
        return new Options();
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public Date getDateCreatedAsDate() {
        return dateCreated;
    }

    /** The creation time in ISO 8601 (UTC). */
    public String getDateCreated() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(dateCreated);
    }
}
