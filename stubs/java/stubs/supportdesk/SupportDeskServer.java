package stubs.supportdesk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the support desk that the in-app support SDK (co/lorbemex/android) talks to, which
 * can't be had here. A small in-memory server on the JDK's com.sun.net.httpserver answering the
 * calls the SDK's API client makes (ApiManager, Authenticator, CompanyLoader, TwilioChatManager,
 * ChatCreationHandler, VoipCallManager, ...) with the JSON shapes of the SDK's models: the company
 * and its menu tree, end-user sign-in (a token whose payload names the end user and the device),
 * calls that get an id and move through their statuses (queued, assigned, connecting, connected)
 * as the SDK polls them, a free agent of the desk's taking each call as it is assigned, until the
 * agent ends it (finishCall), chats with their Twilio Conversations channel and access token (the
 * messages themselves go through the Conversations stand-in, where an agent answers through the
 * desk's {@link #answer}), the end user's rating of a call or chat, wait times, and the SDK's event
 * and log uploads, which are kept.
 *
 * The SDK reads its base URL from the app manifest's meta-data co.lorbemex.android.endpointUrl:
 * point it at http://localhost:PORT/.
 * Start: java -cp target/classes:GSON_JAR stubs.supportdesk.SupportDeskServer [port]
 */
public final class SupportDeskServer {

    private static final String[] CALL_PROGRESS = {"queued", "assigned", "connecting", "connected"};

    private final HttpServer server;
    private final JsonObject company = new JsonObject();
    private final JsonArray menus = new JsonArray();
    private final Map<Integer, JsonObject> calls = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> chats = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> endUsers = new LinkedHashMap<>();
    private final List<JsonObject> agents = new ArrayList<>();
    private final List<JsonElement> events = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private int nextId = 1;

    public SupportDeskServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        seed();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        SupportDeskServer desk = new SupportDeskServer(port);
        desk.start();
        System.out.println("support desk stand-in on http://localhost:" + desk.port() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The chats and calls the SDK created, by id, as the desk holds them now. */
    public synchronized Map<Integer, JsonObject> chats() {
        return new LinkedHashMap<>(chats);
    }

    public synchronized Map<Integer, JsonObject> calls() {
        return new LinkedHashMap<>(calls);
    }

    /** The agent on a call ends it, as from the desk's agent console: the call is finished. */
    public synchronized void finishCall(int callId) {
        calls.get(callId).addProperty("status", "finished");
    }

    /** The bodies of the messages in a chat's conversation, oldest first. */
    public List<String> messages(int chatId) {
        List<String> bodies = new ArrayList<>();
        Conversation conversation = Conversation.find("CH" + chatId);
        if (conversation != null) {
            for (Message message : conversation.getMessages()) bodies.add(message.getMessageBody());
        }
        return bodies;
    }

    /**
     * The agent's side of a chat, as the desk's agent console sends it: the named agent takes the
     * chat (it is assigned to them), joins its conversation as "user-ID" and posts the text there.
     */
    public Message answer(int chatId, String agentName, String text) {
        String identity = take(chatId, agentName);
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "text");
        payload.addProperty("content", text);
        return Conversation.find("CH" + chatId).post(identity, payload.toString());
    }

    /**
     * The named agent takes the chat, as from the agent console (before typing): it is assigned to
     * them and they join its conversation as "user-ID", which this returns.
     */
    public String take(int chatId, String agentName) {
        String identity;
        synchronized (this) {
            JsonObject chat = chats.get(chatId);
            if (chat == null) throw new IllegalArgumentException("no chat " + chatId);
            if (!chat.has("agent") || !chat.getAsJsonObject("agent").get("name").getAsString().equals(agentName)) {
                JsonObject agent = new JsonObject();
                agent.addProperty("id", nextId++);
                agent.addProperty("name", agentName);
                chat.add("agent", agent);
            }
            chat.addProperty("status", "assigned");
            identity = "user-" + chat.getAsJsonObject("agent").get("id").getAsInt();
        }
        Conversation.find("CH" + chatId).addParticipant(identity);
        return identity;
    }

    /** The events the SDK reported (client_events), oldest first. */
    public synchronized List<JsonElement> events() {
        return new ArrayList<>(events);
    }

    private void seed() {
        company.addProperty("name", "Support");
        company.addProperty("phone_number", "+15550100");
        company.addProperty("support_email", "support@localhost");
        JsonArray languages = new JsonArray();
        JsonObject english = new JsonObject();
        english.addProperty("lang", "en");
        english.addProperty("enabled", true);
        languages.add(english);
        company.add("languages", languages);
        JsonObject faq = new JsonObject();
        faq.addProperty("enabled", false);
        company.add("faq_setting", faq);
        company.addProperty("email_enhancement_enabled", false);
        company.addProperty("pstn_fallback_enabled", true);
        company.addProperty("action_tracking_enabled", true);
        menus.add(menu(1, "Trip help", "trip_help"));
        menus.add(menu(2, "Payments", "payments"));
        JsonObject agent = new JsonObject();
        agent.addProperty("id", nextId++);
        agent.addProperty("first_name", "Sam");
        agent.addProperty("name", "Sam Rivera");
        // The agent has no photo: the SDK shows its own placeholder avatar
        agent.addProperty("avatar_url", "");
        agents.add(agent);
    }

    private static JsonObject menu(int id, String name, String key) {
        JsonObject menu = new JsonObject();
        menu.addProperty("id", id);
        menu.addProperty("name", name);
        menu.addProperty("key", key);
        menu.addProperty("position", id);
        menu.addProperty("hidden", false);
        menu.add("children", new JsonArray());
        menu.add("settings", new JsonArray());
        JsonObject channels = new JsonObject();
        JsonObject chat = new JsonObject();
        chat.addProperty("enabled", true);
        chat.addProperty("menu_id", id);
        channels.add("chat", chat);
        JsonObject voice = new JsonObject();
        voice.addProperty("enabled", true);
        voice.addProperty("instant_enabled", true);
        voice.addProperty("menu_id", id);
        channels.add("voice_call", voice);
        menu.add("channels", channels);
        return menu;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement reply;
        int status = 200;
        synchronized (this) {
            reply = route(method, path, body, caller(exchange.getRequestHeaders().getFirst("Authorization")));
        }
        if (reply == null) {
            status = 404;
            reply = new JsonObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String[] p, String body, JsonObject caller) {
        String first = p[0];
        if (p.length == 1) {
            switch (first) {
                case "company":
                    return company;
                case "menus":
                    return menus;
                case "voip_providers":
                    JsonArray providers = new JsonArray();
                    providers.add("voip_provider_twilio");
                    return providers;
                case "auth":
                    return null;
                case "client_events":
                    events.add(parse(body));
                    return new JsonObject();
                case "sdk_logs":
                    logs.add(body);
                    return new JsonObject();
                case "calls":
                    return "POST".equals(method) ? createCall(parse(body), caller) : callsInProgress();
                case "chats":
                    return createChat(parse(body), caller);
                default:
                    return null;
            }
        }
        if (p.length == 2 && "auth".equals(first) && "token".equals(p[1])) {
            return signIn(parse(body));
        }
        if (p.length == 2 && "calls".equals(first) && "in_app_ivr".equals(p[1])) {
            return new JsonPrimitive(company.get("phone_number").getAsString());
        }
        if (p.length == 2 && "calls".equals(first) && "ice_tokens".equals(p[1])) {
            JsonArray credentials = new JsonArray();
            JsonObject twilio = new JsonObject();
            twilio.addProperty("voip_provider", "voip_provider_twilio");
            twilio.addProperty("token", "[]");
            credentials.add(twilio);
            return credentials;
        }
        if ("calls".equals(first)) {
            JsonObject call = calls.get(toInt(p[1]));
            if (call == null) return null;
            if (p.length == 3 && "tokens".equals(p[2])) {
                JsonObject token = new JsonObject();
                token.addProperty("voip_provider", call.get("voip_provider").getAsString());
                token.addProperty("token", "call-" + call.get("id").getAsInt());
                return token;
            }
            if (p.length == 3 && "rating".equals(p[2])) return rate(call, body);
            if ("PATCH".equals(method)) {
                JsonObject update = parse(body).getAsJsonObject();
                if (update.has("status")) call.add("status", update.get("status"));
                if (update.has("fail_reason")) call.add("fail_reason", update.get("fail_reason"));
                return call;
            }
            advance(call);
            return call;
        }
        if ("chats".equals(first)) {
            JsonObject chat = chats.get(toInt(p[1]));
            if (chat == null) return null;
            if (p.length == 3 && "tokens".equals(p[2])) {
                JsonObject token = new JsonObject();
                String identity = "end_user_" + chat.get("id").getAsInt();
                token.addProperty("identity", identity);
                token.addProperty("token", token(identity));
                return token;
            }
            if (p.length >= 3 && "escalations".equals(p[2])) {
                JsonObject escalation = new JsonObject();
                escalation.addProperty("id", p.length == 4 ? toInt(p[3]) : nextId++);
                escalation.addProperty("status", "PUT".equals(method) ? "accepted" : "requested");
                return escalation;
            }
            if (p.length == 3 && "rating".equals(p[2])) return rate(chat, body);
            if ("PATCH".equals(method)) {
                JsonObject update = parse(body).getAsJsonObject();
                if (update.has("status")) chat.add("status", update.get("status"));
            }
            return chat;
        }
        if ("menus".equals(first) && p.length == 3) {
            int menuId = toInt(p[1]);
            switch (p[2]) {
                case "wait_times":
                    JsonObject wait = new JsonObject();
                    wait.addProperty("voice_call", 30 * (1 + queued("voice_call")));
                    wait.addProperty("chat", 30 * (1 + queued("chat")));
                    wait.addProperty("menu_id", menuId);
                    return wait;
                case "time_slots":
                    return new JsonArray();
                case "virtual_agent_settings":
                    return new JsonObject();
                default:
                    return null;
            }
        }
        if ("audible_messages".equals(first)) {
            return audibleMessages();
        }
        if (p.length == 3 && "photos".equals(p[2])) {
            return new JsonObject();
        }
        return null;
    }

    /** The end user's rating of a call or chat (PUT .../rating): its stars and feedback are kept on it. */
    private static JsonObject rate(JsonObject communication, String body) {
        JsonObject rating = parse(body).getAsJsonObject();
        for (String field : new String[] {"rating", "feedback"}) {
            if (rating.has(field)) communication.add(field, rating.get(field));
        }
        return communication;
    }

    /** What a caller hears while connecting, recorded and on hold: spoken from text, no audio files. */
    private static JsonObject audibleMessages() {
        JsonObject messages = new JsonObject();
        String[][] texts = {{"call.connecting", "Connecting you to an agent"},
                {"call.record_a_call", "This call may be recorded"}, {"call.holding", "Please hold"}};
        for (String[] text : texts) {
            JsonObject message = new JsonObject();
            message.addProperty("text", text[1]);
            message.addProperty("type", "text");
            messages.add(text[0], message);
        }
        return messages;
    }

    /**
     * Signs an end user in: the token's middle part is the payload the SDK decodes. Who the end user
     * is comes from the payload the app's backend signed (its token's middle part too).
     */
    private JsonElement signIn(JsonElement request) {
        int user = nextId++;
        JsonObject endUser = new JsonObject();
        endUser.addProperty("id", user);
        JsonElement signedToken = request.isJsonObject() && request.getAsJsonObject().has("end_user")
                ? request.getAsJsonObject().getAsJsonObject("end_user").get("token") : null;
        JsonObject signed = signedToken != null && signedToken.isJsonPrimitive() ? claims(signedToken.getAsString()) : new JsonObject();
        for (String field : new String[] {"identifier", "name", "email"}) {
            if (signed.has(field)) endUser.add(field, signed.get(field));
        }
        endUsers.put(user, endUser);
        JsonObject payload = new JsonObject();
        payload.addProperty("end_user_id", user);
        payload.addProperty("device_id", user);
        payload.addProperty("subdomain", "support");
        JsonObject info = new JsonObject();
        info.addProperty("identity", "end_user_" + user);
        info.addProperty("token", token(payload));
        return info;
    }

    /** A chat's access token: its payload names the identity the Conversations client takes. */
    private static String token(String identity) {
        JsonObject payload = new JsonObject();
        payload.addProperty("identity", identity);
        return token(payload);
    }

    /** The end user that a request's bearer token (one this desk gave) names, or null. */
    private JsonObject caller(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        JsonObject payload = claims(authorization.substring("Bearer ".length()));
        return payload.has("end_user_id") ? endUsers.get(payload.get("end_user_id").getAsInt()) : null;
    }

    private static JsonObject claims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) return new JsonObject();
        JsonElement payload = parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        return payload.isJsonObject() ? payload.getAsJsonObject() : new JsonObject();
    }

    private static String token(JsonObject payload) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".stand-in";
    }

    /** A call asked for: the SDK's request holds its fields under "call", the phone number beside them. */
    private JsonElement createCall(JsonElement request, JsonObject caller) {
        JsonObject body = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        JsonObject fields = body.has("call") ? body.getAsJsonObject("call") : body;
        JsonObject call = new JsonObject();
        int id = nextId++;
        call.addProperty("id", id);
        call.addProperty("status", fields.has("scheduled_at") ? "scheduled" : "queued");
        call.addProperty("call_type", fields.has("type") ? fields.get("type").getAsString() : "DirectCall");
        call.addProperty("voip_provider", "voip_provider_twilio");
        call.addProperty("wait_time", 30 * (1 + queued("voice_call")));
        describe(call, fields);
        if (body.has("phone_number")) call.add("phone_number", body.get("phone_number"));
        if (caller != null) call.add("end_user", caller);
        call.addProperty("kind", "voice_call");
        calls.put(id, call);
        return call;
    }

    /** A chat asked for (its fields under "chat"), with its conversation. */
    private JsonElement createChat(JsonElement request, JsonObject caller) {
        JsonObject body = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        JsonObject chat = new JsonObject();
        int id = nextId++;
        chat.addProperty("id", id);
        chat.addProperty("status", "queued");
        chat.addProperty("channel_sid", "CH" + id);
        describe(chat, body.has("chat") ? body.getAsJsonObject("chat") : body);
        if (caller != null) chat.add("end_user", caller);
        // The chat's conversation, with the end user in it, in the Conversations stand-in that
        // the SDK's chat uses (same process; a desk on its own has none, and keeps no chat)
        Conversation.create("CH" + id, "chat " + id).addParticipant("end_user_" + id);
        chats.put(id, chat);
        return chat;
    }

    /** The language and the chosen menu of a call or chat, as the SDK reads them back. */
    private void describe(JsonObject communication, JsonObject fields) {
        communication.addProperty("lang", fields.has("lang") ? fields.get("lang").getAsString() : "en");
        JsonArray path = new JsonArray();
        if (fields.has("menu_id")) {
            communication.add("menu_id", fields.get("menu_id"));
            for (JsonElement menu : menus) {
                if (menu.getAsJsonObject().get("id").equals(fields.get("menu_id"))) path.add(menu);
            }
        }
        communication.add("menus", path);
    }

    private JsonElement callsInProgress() {
        JsonArray active = new JsonArray();
        for (JsonObject call : calls.values()) {
            String status = call.get("status").getAsString();
            if (!"finished".equals(status) && !"failed".equals(status)) active.add(call);
        }
        return active;
    }

    /**
     * Each poll of a waiting call moves it one step on, until it is connected. A queued call is
     * assigned to a free agent (one on no call in progress) and waits while there is none; the
     * agent takes part in the call and is connected with it.
     */
    private void advance(JsonObject call) {
        String status = call.get("status").getAsString();
        for (int i = 0; i < CALL_PROGRESS.length - 1; i++) {
            if (CALL_PROGRESS[i].equals(status)) {
                String next = CALL_PROGRESS[i + 1];
                if ("assigned".equals(next)) {
                    JsonObject agent = freeAgent();
                    if (agent == null) return;
                    call.add("agent", agent);
                    JsonObject participant = new JsonObject();
                    participant.addProperty("id", nextId++);
                    participant.addProperty("type", "agent");
                    participant.add("user", agent);
                    JsonArray participants = new JsonArray();
                    participants.add(participant);
                    call.add("participants", participants);
                }
                if (call.has("participants")) {
                    call.getAsJsonArray("participants").get(0).getAsJsonObject().addProperty("status", next);
                }
                call.addProperty("status", next);
                return;
            }
        }
    }

    private JsonObject freeAgent() {
        for (JsonObject agent : agents) {
            boolean busy = false;
            for (JsonElement call : callsInProgress().getAsJsonArray()) {
                busy |= agent.equals(call.getAsJsonObject().get("agent"));
            }
            if (!busy) return agent;
        }
        return null;
    }

    private int queued(String kind) {
        int count = 0;
        if ("chat".equals(kind)) {
            for (JsonObject chat : chats.values()) {
                if ("queued".equals(chat.get("status").getAsString())) count++;
            }
        } else {
            for (JsonObject call : calls.values()) {
                if ("queued".equals(call.get("status").getAsString())) count++;
            }
        }
        return count;
    }

    private static JsonElement parse(String body) {
        try {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return new JsonPrimitive(body);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
