package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend, which can't be had here. A small in-memory server on the
 * JDK's com.sun.net.httpserver, answering the endpoints that the app's Retrofit interfaces declare
 * (com/raltatia/api_getaround/api, com/raltatia/api_old/getaround3, app/api, app/di2) with the JSON
 * shapes of the app's models. State starts from a seed file (stubs/backend/seed.json) and lives in
 * memory: sign-up and sign-in issue tokens, cars are searched and quoted, trips are booked and move
 * through their states, hosts manage cars, calendars and earnings, car commands change the car.
 *
 * One port serves every base URL of the app's configuration (res/raw/production.xml):
 * swagger_url = http://localhost:PORT/ (or .../swagger/), api_url = http://localhost:PORT/api/,
 * index_url = http://localhost:PORT/index/, server_url = http://localhost:PORT/.
 * Identity (the sign-in service's side, which hands the app its ID token) is under /identity/,
 * uploaded files under /uploads/.
 *
 * Start: java -cp target/classes:GSON_JAR stubs.backend.BackendServer [port] [seed.json]
 */
public final class BackendServer {

    /** An error answered in the calling API's format. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON or non-200 answer. */
    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }
    }

    /** One request: path parameters, query, headers, body and the caller's identity. */
    final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
        }

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
        }

        /** Repeated and comma-joined values of one query parameter. */
        List<String> qList(String name) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(name, List.of())) {
                for (String s : v.split(",")) if (!s.isBlank()) out.add(s.trim());
            }
            return out;
        }

        Double qNum(String name) {
            String v = q(name);
            try {
                return v == null ? null : Double.valueOf(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "INVALID_REQUEST_ERROR", "Bad number for " + name);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            if (json == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                JsonElement e = s.isEmpty() ? null : JsonParser.parseString(s);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** Tokens the request carries: bearer values (comma-joined for merges) or session_id. */
        List<String> tokens() {
            Set<String> out = new LinkedHashSet<>();
            String auth = header("Authorization");
            if (auth != null) {
                for (String part : auth.split(",")) {
                    int i = part.indexOf("Bearer");
                    String t = (i < 0 ? part : part.substring(i + 6)).trim();
                    if (!t.isEmpty()) out.add(t);
                }
            }
            String sid = q("session_id");
            if (sid != null) out.add(sid);
            if (body.length > 0 && body[0] == '{') {
                String bodySid = J.str(json(), "session_id");
                if (bodySid != null && !bodySid.isEmpty()) out.add(bodySid);
            }
            return new ArrayList<>(out);
        }

        /** The identity behind the first valid token, or 401. */
        String identity() {
            for (String t : tokens()) {
                String uid = store.identityForToken(t);
                if (uid != null) return uid;
            }
            throw new ApiError(401, "UNAUTHORIZED_ERROR", "A valid token is required");
        }

        /** The signed-in user, or 401 (no valid token) / 404 (token without a user yet). */
        JsonObject user() {
            JsonObject u = store.userByIdentity(identity());
            if (u == null) throw new ApiError(404, "NOT_FOUND_ERROR", "No user for this sign-in");
            return u;
        }

        String userId() {
            return J.str(user(), "id");
        }

        /** The signed-in user, who must be the user named in the path. */
        JsonObject self(String pathUserId) {
            JsonObject u = user();
            if (pathUserId != null && !pathUserId.equals(J.str(u, "id")) && !"me".equals(pathUserId)) {
                throw new ApiError(403, "FORBIDDEN_ERROR", "Not your account");
            }
            return u;
        }

        /** http://host:port of this server as the caller reached it, for URLs handed back. */
        String origin() {
            String host = header("Host");
            return "http://" + (host != null ? host : "localhost:" + port());
        }

        boolean legacy() {
            return path.startsWith("/api/");
        }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final boolean log;

    private BackendServer(int port, Store store, boolean log) throws IOException {
        this.store = store;
        this.log = log;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        CarRoutes.register(this);
        TripRoutes.register(this);
        MiscRoutes.register(this);
        PlaceRoutes.register(this);
    }

    /** Starts a server on the port (0: any free port) with state loaded from the seed file. */
    public static BackendServer start(int port, Path seed) throws IOException {
        BackendServer s = new BackendServer(port, Store.load(seed), false);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        BackendServer s = new BackendServer(port, Store.load(seed), true);
        s.http.start();
        System.out.println("Backend stand-in listening on http://localhost:" + s.port() + "/ ("
                + s.routes.size() + " endpoints; seed " + seed + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The swagger_url and server_url; api_url and index_url are this plus "api/" and "index/". */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    void route(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    int endpointCount() {
        return routes.size();
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            req = new Req(ex, body);
            reply = dispatch(req);
        } catch (ApiError e) {
            reply = error(req, e);
        } catch (com.google.gson.JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            reply = error(req, new ApiError(400, "INVALID_REQUEST_ERROR", "Malformed request: " + e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(req, new ApiError(500, "INTERNAL_ERROR", String.valueOf(e)));
        }
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean empty = reply.body == null || reply.status == 204;
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(Req req) throws Exception {
        // swagger_url may carry a /swagger/ path; the interfaces' absolute paths ("/users/me") drop it.
        String[] parts = split(req.path.startsWith("/swagger/") ? req.path.substring(8) : req.path);
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> params = match(r.parts, parts);
            if (params == null) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            req.params.putAll(params);
            Object out;
            synchronized (store) {
                out = r.handler.handle(req);
            }
            if (out == null) return new Reply(204, null, null);
            if (out instanceof Reply) return (Reply) out;
            return Reply.json(200, (JsonElement) out);
        }
        throw pathKnown ? new ApiError(405, "METHOD_NOT_ALLOWED_ERROR", req.method + " not allowed")
                : new ApiError(404, "NOT_FOUND_ERROR", "No endpoint " + req.path);
    }

    private static Map<String, String> match(String[] pattern, String[] parts) {
        if (pattern.length != parts.length) return null;
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                out.put(p.substring(1, p.length() - 1), decode(parts[i]));
            } else if (!p.equals(parts[i])) {
                return null;
            }
        }
        return out;
    }

    /**
     * The swagger API answers {"error", "error_id", "message", "type"}; the legacy API (under
     * /api/) answers {"error": {"message": "<TypeName> text", "code"}}, the type in angle brackets.
     */
    private static Reply error(Req req, ApiError e) {
        if (req != null && req.legacy()) {
            StringBuilder type = new StringBuilder();
            for (String w : e.code.toLowerCase().split("_")) {
                if (!w.isEmpty()) type.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
            JsonObject inner = J.obj("message", "<" + type + "> " + e.getMessage(), "code", e.status);
            return Reply.json(e.status, J.obj("error", inner));
        }
        String type = e.status == 401 ? "AUTHENTICATION_ERROR"
                : e.status >= 500 ? "API_ERROR" : "INVALID_REQUEST_ERROR";
        return Reply.json(e.status, J.obj("error", e.code, "error_id", e.code, "message", e.getMessage(),
                "type", type, "source", new JsonObject()));
    }

    /** A paged list answer in the swagger shape: count, cursor, has_more, items. */
    static JsonObject page(List<? extends JsonElement> all, Req r, int dfltLimit) {
        int start = 0;
        String cursor = r.q("cursor");
        if (cursor != null) {
            try {
                start = Integer.parseInt(cursor);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "INVALID_REQUEST_ERROR", "Bad cursor");
            }
        }
        Double lim = r.qNum("limit");
        int limit = lim == null ? dfltLimit : Math.max(1, lim.intValue());
        int end = Math.min(all.size(), start + limit);
        JsonArray items = new JsonArray();
        for (int i = Math.min(start, end); i < end; i++) items.add(all.get(i));
        boolean more = end < all.size();
        return J.obj("count", all.size(), "cursor", more ? String.valueOf(end) : null, "has_more", more, "items", items);
    }
}
