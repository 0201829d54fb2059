package com.twilio.conversations;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Twilio Conversations SDK (not served on Maven Central): a client of the
 * in-memory conversations of this process ({@link Conversation}). Its identity comes from the access
 * token (the "identity" claim of a JWT's payload, or the token itself); it connects at once and
 * lists the conversations that identity takes part in.
 */
public class ConversationsClient {
    public enum ConnectionState { CONNECTING, CONNECTED, DISCONNECTED, DENIED, FATAL_ERROR }

    public enum SynchronizationStatus { STARTED, CONVERSATIONS_COMPLETED, COMPLETED, FAILED }

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, SILENT;

        /** The level of an android.util.Log priority (2 verbose ... 6 error); others are silent. */
        public static LogLevel fromInt(int priority) {
            switch (priority) {
                case 2: return VERBOSE;
                case 3: return DEBUG;
                case 4: return INFO;
                case 5: return WARNING;
                case 6: return ERROR;
                default: return SILENT;
            }
        }
    }

    /** Client options (none are read by this stand-in). */
    public static class Properties {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LogLevel logLevel = LogLevel.SILENT;

    private final List<ConversationsClientListener> listeners = new CopyOnWriteArrayList<>();
    private String identity;
    private ConnectionState connectionState = ConnectionState.CONNECTING;

    private ConversationsClient(String token) {
        this.identity = identityOf(token);
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    /**
     * Unlike Twilio's client, nothing reaches a service: the callback gets the client on the main
     * thread, and the client then turns CONNECTED and reports synchronization COMPLETED at once.
     */
    public static void create(Context context, String token, Properties properties,
                              final CallbackListener<ConversationsClient> listener) {
        final ConversationsClient client = new ConversationsClient(token);
        MAIN.post(() -> {
            listener.onSuccess(client);
            client.connect();
        });
    }

    /**
     * The token's signature and expiry are not checked here. A token that is not a decodable
     * three-part JWT, or that carries no identity claim, becomes the identity as it stands, so any
     * string connects.
     */
    static String identityOf(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
                JSONObject claims = new JSONObject(payload);
                if (claims.has("identity")) {
                    return claims.getString("identity");
                }
                JSONObject grants = claims.optJSONObject("grants");
                if (grants != null && grants.has("identity")) {
                    return grants.getString("identity");
                }
            } catch (Exception ignored) {
                // not a JWT: the token is the identity
            }
        }
        return token;
    }

    private void connect() {
        connectionState = ConnectionState.CONNECTED;
        for (ConversationsClientListener listener : listeners) {
            listener.onConnectionStateChange(ConnectionState.CONNECTED);
        }
        for (ConversationsClientListener listener : listeners) {
            listener.onClientSynchronization(SynchronizationStatus.COMPLETED);
        }
    }

    public String getMyIdentity() {
        return identity;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Only the identity changes, and a null token leaves it as it was; the listener always
     * succeeds, with no check of the token.
     */
    public void updateToken(String token, StatusListener listener) {
        String newIdentity = identityOf(token);
        if (newIdentity != null) {
            identity = newIdentity;
        }
        MAIN.post(listener::onSuccess);
    }

    public void addListener(ConversationsClientListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (connectionState == ConnectionState.CONNECTED) {
            MAIN.post(() -> {
                listener.onConnectionStateChange(ConnectionState.CONNECTED);
                listener.onClientSynchronization(SynchronizationStatus.COMPLETED);
            });
        }
    }

    public void removeListener(ConversationsClientListener listener) {
        listeners.remove(listener);
    }

    public void shutdown() {
        connectionState = ConnectionState.DISCONNECTED;
        listeners.clear();
    }

    public List<Conversation> getMyConversations() {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : Conversation.ofParticipant(identity)) {
            result.add(conversation.as(identity));
        }
        return result;
    }

    public void getConversation(String sid, final CallbackListener<Conversation> listener) {
        final Conversation conversation = Conversation.find(sid);
        if (conversation == null) {
            MAIN.post(() -> listener.onError(new ErrorInfo(50350, "Conversation not found")));
        } else {
            MAIN.post(() -> listener.onSuccess(conversation.as(identity)));
        }
    }
}
