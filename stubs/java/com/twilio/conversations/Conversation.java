package com.twilio.conversations;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Twilio Conversations SDK (not served on Maven Central): a conversation kept in
 * memory in this process. Its participants join and leave, each message sent is stored with the
 * next index and told to every listener, and the last messages can be read back. The support
 * desk's stand-in (stubs.supportdesk) creates conversations and sends the agent's messages through
 * the same objects, so the SDK's chat and the agent side meet here.
 */
public class Conversation {
    public enum SynchronizationStatus { NONE, IDENTIFIER, METADATA, ALL, FAILED }

    public enum ConversationStatus { JOINED, NOT_PARTICIPATING }

    public enum UpdateReason { STATUS, LAST_MESSAGE, UNIQUE_NAME, FRIENDLY_NAME, ATTRIBUTES, LAST_READ_MESSAGE_INDEX, NOTIFICATION_LEVEL, STATE }

    private static final Map<String, Conversation> REGISTRY = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String sid;
    private final String friendlyName;
    private final Set<String> participants = new LinkedHashSet<>();
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();
    /** The identity of the client that handed this object out (null for the service's own side). */
    String identity;

    private Conversation(String sid, String friendlyName) {
        this.sid = sid;
        this.friendlyName = friendlyName;
    }

    /** The conversation with this sid, created when it does not exist yet. */
    public static Conversation create(String sid, String friendlyName) {
        Conversation conversation = REGISTRY.get(sid);
        if (conversation == null) {
            conversation = new Conversation(sid, friendlyName);
            REGISTRY.put(sid, conversation);
        }
        return conversation;
    }

    /** The conversation with this sid, or null. */
    public static Conversation find(String sid) {
        return REGISTRY.get(sid);
    }

    static List<Conversation> ofParticipant(String identity) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : REGISTRY.values()) {
            synchronized (conversation.participants) {
                if (conversation.participants.contains(identity)) {
                    result.add(conversation);
                }
            }
        }
        return result;
    }

    public String getSid() {
        return sid;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return SynchronizationStatus.ALL;
    }

    public ConversationStatus getStatus() {
        synchronized (participants) {
            return identity != null && participants.contains(identity) ? ConversationStatus.JOINED : ConversationStatus.NOT_PARTICIPATING;
        }
    }

    /** Adds a participant by identity (the service side uses it for the agent). */
    public void addParticipant(String participantIdentity) {
        boolean added;
        synchronized (participants) {
            added = participants.add(participantIdentity);
        }
        if (added) {
            final Participant participant = new Participant(participantIdentity);
            for (final ConversationListener listener : listeners) {
                MAIN.post(() -> listener.onParticipantAdded(participant));
            }
        }
    }

    public void join(StatusListener listener) {
        if (identity == null) {
            MAIN.post(() -> listener.onError(new ErrorInfo(50400, "Not connected")));
            return;
        }
        addParticipant(identity);
        MAIN.post(listener::onSuccess);
    }

    public void leave(StatusListener listener) {
        boolean removed;
        synchronized (participants) {
            removed = identity != null && participants.remove(identity);
        }
        if (removed) {
            final Participant participant = new Participant(identity);
            for (final ConversationListener l : listeners) {
                MAIN.post(() -> l.onParticipantDeleted(participant));
            }
        }
        MAIN.post(listener::onSuccess);
    }

    public void sendMessage(Message.Options options, CallbackListener<Message> listener) {
        if (getStatus() != ConversationStatus.JOINED) {
            MAIN.post(() -> listener.onError(new ErrorInfo(50430, "User is not a participant of the conversation")));
            return;
        }
        final Message message = post(identity, options.body);
        MAIN.post(() -> listener.onSuccess(message));
    }

    /**
     * Stores a message from the given author (the service side uses it for the agent) and tells
     * every listener.
     */
    public Message post(String author, String body) {
        Message message;
        synchronized (messages) {
            message = new Message("IM" + sid + "-" + messages.size(), messages.size(), author, body, new Date());
            messages.add(message);
        }
        final Message added = message;
        for (final ConversationListener listener : listeners) {
            MAIN.post(() -> listener.onMessageAdded(added));
        }
        return message;
    }

    /** All messages so far, oldest first. */
    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        List<Message> all = new ArrayList<>(messages);
        final List<Message> last = new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
        MAIN.post(() -> listener.onSuccess(last));
    }

    /** Tells the other side's listeners that this participant is typing. */
    public void typing() {
        if (identity == null) {
            return;
        }
        final Participant participant = new Participant(identity);
        for (final ConversationListener listener : listeners) {
            MAIN.post(() -> listener.onTypingStarted(this, participant));
        }
    }

    public void addListener(ConversationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /** This conversation as seen by the client of the given identity. */
    Conversation as(String clientIdentity) {
        identity = clientIdentity;
        return this;
    }
}
