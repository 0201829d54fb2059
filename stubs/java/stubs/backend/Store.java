package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's REST backend (see BackendServer): the in-memory state, loaded
 * from the seed file, with the rules every route shares (tokens, availability, trip states).
 */
final class Store {
    final JsonObject settings;
    final JsonObject strings;
    final JsonArray sources;
    final Map<String, JsonObject> markets = new LinkedHashMap<>();
    /** Sign-in identities by uid: email, password, provider. */
    final Map<String, JsonObject> identities = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> cars = new LinkedHashMap<>();
    final Map<String, JsonObject> trips = new LinkedHashMap<>();
    /** Owner availability blocks: car_id, starts_at, ends_at, recurs_weekly. */
    final Map<String, JsonObject> blocks = new LinkedHashMap<>();
    final Map<String, JsonObject> cards = new LinkedHashMap<>();
    final Map<String, JsonObject> commands = new LinkedHashMap<>();
    /** Car inspections made outside trips (trip inspections live in the trip). */
    final Map<String, JsonObject> carInspections = new LinkedHashMap<>();
    final Map<String, JsonObject> merges = new LinkedHashMap<>();
    final Map<String, JsonObject> bundles = new LinkedHashMap<>();
    final Map<String, JsonObject> leads = new LinkedHashMap<>();
    final Map<String, JsonObject> uploads = new LinkedHashMap<>();
    /** Short links on the app's link domain ("domain/code"), each with the app link it stands for. */
    final Map<String, JsonObject> shortLinks = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    Clock clock = Clock.systemUTC();

    private Store(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        strings = seed.has("strings") ? seed.getAsJsonObject("strings") : new JsonObject();
        sources = seed.has("sources") ? seed.getAsJsonArray("sources") : new JsonArray();
        index(seed, "markets", markets);
        index(seed, "identities", identities, "uid");
        index(seed, "users", users);
        index(seed, "cars", cars);
        index(seed, "payment_cards", cards);
        index(seed, "blocks", blocks);
        index(seed, "trips", trips);
        index(seed, "short_links", shortLinks);
        for (JsonObject car : cars.values()) {
            if (!car.has("locked")) car.addProperty("locked", true);
            if (!car.has("status")) car.addProperty("status", "ACTIVE");
        }
        // Seeded trips and blocks carry times as hours from now, so the seed stays valid whenever it runs.
        List<JsonObject> timed = new ArrayList<>(trips.values());
        timed.addAll(blocks.values());
        for (JsonObject o : timed) {
            for (String k : new String[] {"starts_at", "ends_at", "created_at", "started_at", "ended_at", "canceled_at"}) {
                String off = J.str(o, k + "_hours");
                if (off != null) o.addProperty(k, J.time(now().plus(Duration.ofMinutes(Math.round(Double.parseDouble(off) * 60)))));
                o.remove(k + "_hours");
            }
        }
        for (JsonObject t : trips.values()) {
            if (!t.has("quote")) t.add("quote", Pricing.quote(this, car(J.str(t, "car_id")), J.time(t, "starts_at"),
                    J.time(t, "ends_at"), J.str(t, "protection_plan_type", "STANDARD"), null));
            if (!t.has("owner_id")) t.addProperty("owner_id", J.str(car(J.str(t, "car_id")), "owner_id"));
        }
    }

    private static void index(JsonObject seed, String key, Map<String, JsonObject> into) {
        index(seed, key, into, "id");
    }

    private static void index(JsonObject seed, String key, Map<String, JsonObject> into, String idKey) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            into.put(J.str(o, idKey), o);
        }
    }

    static Store load(Path seed) throws IOException {
        String text = Files.readString(seed, StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    Instant now() {
        return clock.instant();
    }

    String newId(String prefix) {
        int n = counters.merge(prefix, 1, Integer::sum);
        while (taken(prefix + (9000 + n))) n++;
        counters.put(prefix, n);
        return prefix + (9000 + n);
    }

    private boolean taken(String id) {
        return users.containsKey(id) || cars.containsKey(id) || trips.containsKey(id) || cards.containsKey(id)
                || blocks.containsKey(id) || commands.containsKey(id) || uploads.containsKey(id);
    }

    String secret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    int digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return Integer.parseInt(sb.toString());
    }

    double setting(String key, double dflt) {
        return J.num(settings, key, dflt);
    }

    // ---- identities and tokens

    String issueToken(String uid) {
        String token = "tk_" + secret(24);
        tokens.put(token, uid);
        return token;
    }

    String identityForToken(String token) {
        return tokens.get(token);
    }

    JsonObject identityByEmail(String email) {
        for (JsonObject i : identities.values()) {
            if (email != null && email.equalsIgnoreCase(J.str(i, "email"))) return i;
        }
        return null;
    }

    JsonObject userByIdentity(String uid) {
        for (JsonObject u : users.values()) {
            if (!"DELETED".equals(J.str(u, "status"))
                    && (uid.equals(J.str(u, "identity")) || J.strings(u, "linked_identities").contains(uid))) {
                return u;
            }
        }
        return null;
    }

    // ---- lookups that answer 404

    JsonObject user(String id) {
        JsonObject u = users.get(id);
        if (u == null) throw new BackendServer.ApiError(404, "NOT_FOUND_ERROR", "No user " + id);
        return u;
    }

    JsonObject car(String id) {
        JsonObject c = id == null ? null : cars.get(id);
        if (c == null) throw new BackendServer.ApiError(404, "NOT_FOUND_ERROR", "No car " + id);
        return c;
    }

    JsonObject carByName(String name) {
        for (JsonObject c : cars.values()) if (name.equalsIgnoreCase(J.str(c, "name"))) return c;
        throw new BackendServer.ApiError(404, "NOT_FOUND_ERROR", "No car named " + name);
    }

    JsonObject trip(String id) {
        JsonObject t = id == null ? null : trips.get(id);
        if (t == null) throw new BackendServer.ApiError(404, "NOT_FOUND_ERROR", "No trip " + id);
        return t;
    }

    JsonObject market(String id) {
        JsonObject m = markets.get(id);
        if (m == null) throw new BackendServer.ApiError(404, "NOT_FOUND_ERROR", "No market " + id);
        return m;
    }

    JsonObject marketOf(JsonObject car) {
        JsonObject m = markets.get(J.str(car, "market_id"));
        return m != null ? m : markets.values().iterator().next();
    }

    String currency(JsonObject car) {
        return J.str(marketOf(car), "currency", "USD");
    }

    List<JsonObject> carsOf(String ownerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cars.values()) if (ownerId.equals(J.str(c, "owner_id"))) out.add(c);
        return out;
    }

    List<JsonObject> cardsOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cards.values()) if (userId.equals(J.str(c, "user_id"))) out.add(c);
        return out;
    }

    JsonObject primaryCard(String userId) {
        for (JsonObject c : cardsOf(userId)) if (J.bool(c, "primary")) return c;
        List<JsonObject> all = cardsOf(userId);
        return all.isEmpty() ? null : all.get(0);
    }

    // ---- availability

    /** True when the car is free in [start, end): no live trip and no owner block overlaps. */
    boolean available(JsonObject car, Instant start, Instant end, String ignoreTripId) {
        return conflict(car, start, end, ignoreTripId) == null;
    }

    /** The first trip or block overlapping [start, end), or null. */
    JsonObject conflict(JsonObject car, Instant start, Instant end, String ignoreTripId) {
        String carId = J.str(car, "id");
        for (JsonObject t : trips.values()) {
            if (!carId.equals(J.str(t, "car_id")) || J.str(t, "id").equals(ignoreTripId)) continue;
            if (t.has("canceled_at")) continue;
            Instant ts = J.time(t, "starts_at");
            Instant te = t.has("ended_at") ? J.time(t, "ended_at") : J.time(t, "ends_at");
            if (ts.isBefore(end) && start.isBefore(te)) return t;
        }
        for (JsonObject b : blocks.values()) {
            if (carId.equals(J.str(b, "car_id")) && blockOverlaps(b, start, end)) return b;
        }
        return null;
    }

    /** A weekly block repeats its window every seven days from its start. */
    static boolean blockOverlaps(JsonObject b, Instant start, Instant end) {
        Instant bs = J.time(b, "starts_at");
        Instant be = J.time(b, "ends_at");
        if (!J.bool(b, "recurs_weekly")) return bs.isBefore(end) && start.isBefore(be);
        Duration week = Duration.ofDays(7);
        while (bs.isBefore(end)) {
            if (start.isBefore(be)) return true;
            bs = bs.plus(week);
            be = be.plus(week);
        }
        return false;
    }

    // ---- trip states

    /** A trip's renter status: value, summary group, legacy state group and the updates allowed. */
    static final class TripState {
        final String value;
        final String summary;
        final String group;
        final List<String> allowed;

        TripState(String value, String summary, String group, List<String> allowed) {
            this.value = value;
            this.summary = summary;
            this.group = group;
            this.allowed = allowed;
        }

        boolean active() {
            return "ACTIVE".equals(summary);
        }

        boolean started() {
            return active() && !"RENTER_TRIP_STARTING".equals(value);
        }
    }

    /**
     * Computed from the clock and what happened to the trip: booked trips are upcoming, starting
     * soon in the hour before their start, then starting until the renter starts them (start of
     * trip inspection or first unlock), in progress, ending soon in their last hour, late after
     * their end and overdue an hour later; END ends them, CANCEL cancels them. A trip never
     * started ends by itself at its end time.
     */
    TripState state(JsonObject t) {
        Instant now = now();
        Instant start = J.time(t, "starts_at");
        Instant end = J.time(t, "ends_at");
        if (t.has("canceled_at")) return new TripState("RENTER_TRIP_CANCELED", "CANCELED", "CANCELED", List.of());
        if (t.has("ended_at")) return new TripState("RENTER_TRIP_ENDED", "ENDED", "ENDED", List.of());
        if (now.isBefore(start.minus(Duration.ofHours(1)))) {
            return new TripState("RENTER_TRIP_UPCOMING", "UPCOMING", "PRE_TRIP", List.of("CANCEL", "EXTEND"));
        }
        if (now.isBefore(start)) {
            return new TripState("RENTER_TRIP_STARTING_SOON", "UPCOMING", "PRE_TRIP", List.of("CANCEL", "EXTEND"));
        }
        if (!t.has("started_at")) {
            if (!now.isBefore(end)) return new TripState("RENTER_TRIP_ENDED", "ENDED", "ENDED", List.of());
            return new TripState("RENTER_TRIP_STARTING", "ACTIVE", "IN_TRIP", List.of("CANCEL", "EXTEND"));
        }
        if (now.isBefore(end.minus(Duration.ofHours(1)))) {
            return new TripState("RENTER_TRIP_IN_PROGRESS", "ACTIVE", "IN_TRIP", List.of("END", "EXTEND"));
        }
        if (now.isBefore(end)) {
            return new TripState("RENTER_TRIP_ENDING_SOON", "ACTIVE", "IN_TRIP", List.of("END", "EXTEND"));
        }
        if (now.isBefore(end.plus(Duration.ofHours(1)))) {
            return new TripState("RENTER_TRIP_LATE", "ACTIVE", "IN_TRIP", List.of("END"));
        }
        return new TripState("RENTER_TRIP_OVERDUE", "ACTIVE", "IN_TRIP", List.of("END"));
    }

    /** Marks a starting trip as started (the renter's start inspection or first unlock). */
    void startIfStarting(JsonObject t) {
        if ("RENTER_TRIP_STARTING".equals(state(t).value)) {
            t.addProperty("started_at", J.time(now()));
        }
    }

    /** The renter's trip that is active now on this car, or null. */
    JsonObject activeTripOfCar(String carId) {
        for (JsonObject t : trips.values()) {
            if (carId.equals(J.str(t, "car_id")) && state(t).active()) return t;
        }
        return null;
    }
}
