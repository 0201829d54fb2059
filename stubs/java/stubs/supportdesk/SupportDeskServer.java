package stubs.supportdesk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
 * as the SDK polls them, chats with their Twilio Conversations channel and access token (the
 * messages themselves go through the Conversations stand-in), wait times, and the SDK's event and
 * log uploads, which are kept.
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
    }

    private static JsonObject menu(int id, String name, String key) {
        JsonObject menu = new JsonObject();
        menu.addProperty("id", id);
        menu.addProperty("name", name);
        menu.addProperty("key", key);
        menu.addProperty("position", id);
        menu.addProperty("hidden", false);
        menu.add("children", new JsonArray());
        JsonObject channels = new JsonObject();
        JsonObject chat = new JsonObject();
        chat.addProperty("enabled", true);
        chat.addProperty("menu_id", id);
        channels.add("chat", chat);
        JsonObject voice = new JsonObject();
        voice.addProperty("enabled", true);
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
            reply = route(method, path, body, exchange.getRequestURI().getQuery());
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

    private JsonElement route(String method, String[] p, String body, String query) {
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
                    return "POST".equals(method) ? createCall(parse(body)) : callsInProgress();
                case "chats":
                    return createChat();
                default:
                    return null;
            }
        }
        if (p.length == 2 && "auth".equals(first) && "token".equals(p[1])) {
            return signIn();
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
                token.addProperty("identity", "end_user_" + chat.get("id").getAsInt());
                token.addProperty("token", "chat-" + chat.get("id").getAsInt());
                return token;
            }
            if (p.length >= 3 && "escalations".equals(p[2])) {
                JsonObject escalation = new JsonObject();
                escalation.addProperty("id", p.length == 4 ? toInt(p[3]) : nextId++);
                escalation.addProperty("status", "PUT".equals(method) ? "accepted" : "requested");
                return escalation;
            }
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
            return new JsonObject();
        }
        if (p.length == 3 && "photos".equals(p[2])) {
            return new JsonObject();
        }
        return null;
    }

    /** Signs an end user in: the token's middle part is the payload the SDK decodes. */
    private JsonElement signIn() {
        int user = nextId++;
        JsonObject payload = new JsonObject();
        payload.addProperty("end_user_id", user);
        payload.addProperty("device_id", user);
        payload.addProperty("subdomain", "support");
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String token = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".stand-in";
        JsonObject info = new JsonObject();
        info.addProperty("identity", "end_user_" + user);
        info.addProperty("token", token);
        return info;
    }

    private JsonElement createCall(JsonElement request) {
        JsonObject body = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        JsonObject call = new JsonObject();
        int id = nextId++;
        call.addProperty("id", id);
        call.addProperty("status", body.has("scheduled_at") ? "scheduled" : "queued");
        call.addProperty("call_type", body.has("type") ? body.get("type").getAsString() : "DirectCall");
        call.addProperty("voip_provider", "voip_provider_twilio");
        call.addProperty("wait_time", 30 * (1 + queued("voice_call")));
        if (body.has("menu_id")) call.add("menu_id", body.get("menu_id"));
        if (body.has("phone_number")) call.add("phone_number", body.get("phone_number"));
        call.addProperty("kind", "voice_call");
        calls.put(id, call);
        return call;
    }

    private JsonElement createChat() {
        JsonObject chat = new JsonObject();
        int id = nextId++;
        chat.addProperty("id", id);
        chat.addProperty("status", "queued");
        chat.addProperty("channel_sid", "CH" + id);
        chats.put(id, chat);
        return chat;
    }

    private JsonElement callsInProgress() {
        JsonArray active = new JsonArray();
        for (JsonObject call : calls.values()) {
            String status = call.get("status").getAsString();
            if (!"finished".equals(status) && !"failed".equals(status)) active.add(call);
        }
        return active;
    }

    /** Each poll of a waiting call moves it one step on, until it is connected. */
    private static void advance(JsonObject call) {
        String status = call.get("status").getAsString();
        for (int i = 0; i < CALL_PROGRESS.length - 1; i++) {
            if (CALL_PROGRESS[i].equals(status)) {
                call.addProperty("status", CALL_PROGRESS[i + 1]);
                return;
            }
        }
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
