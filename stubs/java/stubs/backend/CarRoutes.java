/*
 * Registers the car endpoints on BackendServer and answers them from the shared Store; each
 * handler runs while dispatch holds the Store's monitor, so handlers read and change its maps
 * without further locking. Lock and unlock commands are stored as RUNNING and only take effect in
 * settle, which the car, locate, command and key-progress reads call first, so the lock state,
 * position time and any starting trip change on the next such read. Host calendars merge owner
 * blocks with unfinished trips, shown as RENTED_OUT; repeats of weekly blocks get ids ending in
 * "~n", which the delete route cuts back to the stored block id, and the legacy schedule reshapes
 * that same list. Search keeps only active cars that pass the place, date and query filters,
 * prices each one with Pricing when dates are given, then sorts the results and returns one page
 * by page and page_size.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Req;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the app's REST backend (see BackendServer): car search, car profiles
 * (swagger and legacy), remote commands (lock, unlock) and their progress, host calendars
 * (availability blocks), car inspections outside trips and new car leads.
 */
final class CarRoutes {
    private CarRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("GET", "/index/search", r -> search(st, r));

        s.route("GET", "/cars", r -> {
            String owner = r.q("owner_id");
            if (owner == null || !owner.equals(r.userId())) throw new ApiError(403, "FORBIDDEN_ERROR", "Only your own cars");
            String query = r.q("query");
            String status = r.q("status");
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject c : st.carsOf(owner)) {
                settleAll(st, J.str(c, "id"));
                if (status != null && !status.equalsIgnoreCase(J.str(c, "status"))) continue;
                if (query != null && !(J.str(c, "name") + " " + J.str(c, "make") + " " + J.str(c, "model") + " "
                        + J.str(c, "license_plate")).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
                items.add(Views.car(st, c));
            }
            return BackendServer.page(items, r, 100);
        });
        s.route("GET", "/cars/{car_id}", r -> {
            JsonObject c = st.car(r.p("car_id"));
            settleAll(st, J.str(c, "id"));
            return Views.car(st, c);
        });
        s.route("POST", "/cars/{car_id}/commands", r -> {
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            if (st.activeTripOfCar(J.str(car, "id")) != null) {
                throw new ApiError(403, "OWNER_ACCESS_UNAVAILABLE_ERROR", "The car is on a trip");
            }
            return Views.command(st, command(st, car, null, r.userId(), "OWNER", J.str(r.json(), "command")));
        });
        s.route("GET", "/cars/{car_id}/commands/{command_id}", r -> {
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            return Views.command(st, settle(st, ownCommand(st, car, r.p("command_id"))));
        });
        s.route("GET", "/cars/{car_id}/calendar_blocks/current", r -> {
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            List<JsonElement> items = new ArrayList<>(calendar(st, car));
            return BackendServer.page(items, r, 200);
        });
        s.route("DELETE", "/cars/{car_id}/calendar_blocks/{calendar_block_id}", r -> {
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            String id = r.p("calendar_block_id").split("~")[0];
            JsonObject b = st.blocks.get(id);
            if (b == null || !J.str(car, "id").equals(J.str(b, "car_id"))) {
                throw new ApiError(404, "NOT_FOUND_ERROR", "Only owner blocks can be removed");
            }
            st.blocks.remove(id);
            return null;
        });
        s.route("GET", "/cars/{car_id}/inspections", r -> {
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            String context = r.q("context");
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject i : carInspections(st, J.str(car, "id"))) {
                if (context == null || context.equals(J.str(i, "context"))) items.add(i);
            }
            return BackendServer.page(items, r, 10);
        });
        s.route("POST", "/cars/{car_id}/inspections", r -> {
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            JsonObject i = TripRoutes.newInspection(st, r, r.json(), "OWNER");
            i.addProperty("car_id", J.str(car, "id"));
            st.carInspections.put(J.str(i, "id"), i);
            return Views.inspection(st, i, null);
        });
        s.route("POST", "/cars/{car_id}/inspections/{inspection_id}/comments", r -> {
            JsonObject i = ownCarInspection(st, r);
            return TripRoutes.appendComment(st, r, i);
        });
        s.route("POST", "/cars/{car_id}/inspections/{inspection_id}/photos", r -> {
            JsonObject i = ownCarInspection(st, r);
            return TripRoutes.appendPhoto(st, r, i);
        });

        // Legacy cars.
        s.route("GET", "/api/cars/{car_id}", r -> {
            JsonObject c = st.car(r.p("car_id"));
            settleAll(st, J.str(c, "id"));
            JsonObject out = Views.smallCar(st, c);
            out.add("schedule", schedule(st, c));
            return out;
        });
        s.route("GET", "/api/cars/name/{car_name}", r -> Views.smallCar(st, st.carByName(r.p("car_name"))));
        s.route("GET", "/api/users/{user_id}/cars", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (JsonObject c : st.carsOf(st.user(r.p("user_id")).get("id").getAsString())) out.add(Views.microCar(st, c));
            return J.obj("cars", out);
        });
        s.route("GET", "/api/users/{user_id}/car_profiles", r -> {
            JsonObject u = r.self(r.p("user_id"));
            JsonArray out = new JsonArray();
            for (JsonObject c : st.carsOf(J.str(u, "id"))) out.add(Views.smallCar(st, c));
            return J.obj("cars", out);
        });
        s.route("GET", "/api/cars/{car_id}/locate", r -> {
            JsonObject car = st.car(r.p("car_id"));
            String me = r.userId();
            JsonObject trip = st.activeTripOfCar(J.str(car, "id"));
            boolean renter = trip != null && me.equals(J.str(trip, "renter_id"));
            if (!me.equals(J.str(car, "owner_id")) && !renter) throw new ApiError(403, "FORBIDDEN_ERROR", "Only the host or the renter on a trip");
            settleAll(st, J.str(car, "id"));
            double[] pos = Views.position(car);
            double[] home = {J.num(J.o(car, "location"), "lat", 0), J.num(J.o(car, "location"), "lng", 0)};
            boolean near = J.miles(pos[0], pos[1], home[0], home[1]) * 1609 <= J.num(J.o(car, "location"), "parking_radius", 100);
            return J.obj("car_id", J.str(car, "id"), "latitude", pos[0], "longitude", pos[1],
                    "last_modified", J.str(car, "position_at", J.time(st.now())), "ignition_status", 0, "near_parking", near ? 1 : 0);
        });
        s.route("GET", "/api/cars/{car_id}/pricing", r -> {
            JsonObject car = st.car(r.p("car_id"));
            Instant start = J.parseTime(r.q("pickup_date"));
            Instant end = J.parseTime(r.q("dropoff_date"));
            Pricing.checkPeriod(st, car, start, end);
            if (!st.available(car, start, end, null)) throw new ApiError(400, "UNAVAILABLE_PERIOD_ERROR", "The car is booked then");
            String plan = r.q("damage_reduction_type") == null ? "STANDARD" : r.q("damage_reduction_type").toUpperCase(Locale.ROOT);
            Pricing.checkPlan(plan);
            return Pricing.receipt(st, car, Pricing.quote(st, car, start, end, plan, r.q("coupon_code")), null);
        });
        s.route("POST", "/api/cars/lead", r -> {
            JsonObject b = r.json();
            if (J.str(b, "email") == null || J.str(b, "make") == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "email and make are required");
            JsonObject lead = b.deepCopy();
            String id = st.newId("lead");
            lead.addProperty("id", id);
            lead.addProperty("created_at", J.time(st.now()));
            st.leads.put(id, lead);
            return J.obj("lead_id", id, "continue_url", r.origin() + "/web/sharecar?lead_id=" + id);
        });
        s.route("PATCH", "/api/cars/{car_id}/keys/{key_id}", r -> {
            JsonObject car = st.car(r.p("car_id"));
            String me = r.userId();
            String op = J.str(r.json(), "operation");
            String cmdName = op == null ? null : op.toUpperCase(Locale.ROOT);
            JsonObject cmd;
            if (me.equals(J.str(car, "owner_id"))) {
                if (st.activeTripOfCar(J.str(car, "id")) != null) throw new ApiError(403, "OWNER_ACCESS_UNAVAILABLE_ERROR", "The car is on a trip");
                cmd = command(st, car, null, me, "OWNER", cmdName);
            } else {
                JsonObject trip = st.activeTripOfCar(J.str(car, "id"));
                if (trip == null || !me.equals(J.str(trip, "renter_id"))) throw new ApiError(403, "FORBIDDEN_ERROR", "No trip with this car now");
                cmd = command(st, car, trip, me, "RENTER", cmdName);
            }
            return J.obj("car_id", J.str(car, "id"), "key_id", r.p("key_id"), "rpc_key", J.str(cmd, "id"),
                    "rpc_channel", J.str(car, "id"), "status", J.str(cmd, "status"), "enabled", 1, "result", J.str(cmd, "error"));
        });
        s.route("GET", "/api/cars/keys/progress", r -> {
            String me = r.userId();
            JsonObject cmd = st.commands.get(r.q("rpc_key"));
            if (cmd == null || !me.equals(J.str(cmd, "user_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No such key operation");
            settle(st, cmd);
            return J.obj("status", J.str(cmd, "status"), "rpc_key", J.str(cmd, "id"), "rpc_channel", J.str(cmd, "car_id"));
        });
        s.route("GET", "/api/users/{user_id}/cars/{car_id}/availability_blocks", r -> {
            r.self(r.p("user_id"));
            return J.obj("schedule", schedule(st, AccountRoutes.ownCar(st, r, r.p("car_id"))));
        });
        s.route("POST", "/api/users/{user_id}/cars/{car_id}/create_availability_block", r -> {
            r.self(r.p("user_id"));
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            addBlock(st, car, r.json());
            return J.obj("schedule", schedule(st, car));
        });
        s.route("POST", "/api/users/{user_id}/cars/{car_id}/delete_availability_block", r -> {
            r.self(r.p("user_id"));
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            Instant start = J.time(r.json(), "start_date");
            Instant end = J.time(r.json(), "end_date");
            JsonObject hit = null;
            for (JsonObject b : st.blocks.values()) {
                if (J.str(car, "id").equals(J.str(b, "car_id")) && start != null && end != null
                        && !J.time(b, "starts_at").isAfter(start) && !J.time(b, "ends_at").isBefore(end)) hit = b;
            }
            if (hit == null) throw new ApiError(404, "NOT_FOUND_ERROR", "No block covers that period");
            st.blocks.remove(J.str(hit, "id"));
            return J.obj("schedule", schedule(st, car));
        });
    }

    // ---- search

    /**
     * Active cars matching the place (radius around lat/lng or a viewport), the dates (free for
     * the whole period, priced for it) and the filters, sorted and paged.
     */
    private static JsonObject search(Store st, Req r) {
        Double lat = r.qNum("lat");
        Double lng = r.qNum("lng");
        Double radius = r.qNum("distance");
        Double userLat = r.qNum("user_lat") != null ? r.qNum("user_lat") : lat;
        Double userLng = r.qNum("user_lng") != null ? r.qNum("user_lng") : lng;
        double[] box = null;
        if (r.q("viewport") != null) {
            String[] v = r.q("viewport").split(",");
            if (v.length != 4) throw new ApiError(400, "INVALID_REQUEST_ERROR", "viewport is swLat,swLng,neLat,neLng");
            box = new double[4];
            for (int i = 0; i < 4; i++) box[i] = Double.parseDouble(v[i].trim());
        }
        Instant start = J.parseTime(r.q("start_time"));
        Instant end = J.parseTime(r.q("end_time"));
        if ((start == null) != (end == null) || (start != null && !end.isAfter(start))) {
            throw new ApiError(400, "INVALID_PERIOD_ERROR", "start_time and end_time go together, end after start");
        }
        List<String> ids = r.qList("carids");
        List<String> makes = lower(r.qList("make"));
        List<String> models = lower(r.qList("model"));
        List<String> categories = lower(r.qList("category"));
        List<String> classes = lower(r.qList("class"));
        List<String> features = r.qList("features");
        String use = r.q("use");
        boolean tlcOk = "true".equals(r.q("user_is_tlc_approved"));
        JsonArray out = new JsonArray();
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject c : st.cars.values()) {
            if (!"ACTIVE".equals(J.str(c, "status"))) continue;
            double[] pos = {J.num(J.o(c, "location"), "lat", 0), J.num(J.o(c, "location"), "lng", 0)};
            if (box != null && (pos[0] < box[0] || pos[0] > box[2] || pos[1] < box[1] || pos[1] > box[3])) continue;
            if (box == null && lat != null && lng != null && radius != null && J.miles(lat, lng, pos[0], pos[1]) > radius) continue;
            if (!ids.isEmpty() && !ids.contains(J.str(c, "id"))) continue;
            if (!makes.isEmpty() && !makes.contains(J.str(c, "make").toLowerCase(Locale.ROOT))) continue;
            if (!models.isEmpty() && !models.contains(J.str(c, "model").toLowerCase(Locale.ROOT))) continue;
            if (!categories.isEmpty() && !categories.contains(J.str(c, "category", "").toLowerCase(Locale.ROOT))) continue;
            if (!classes.isEmpty() && !classes.contains(J.str(c, "class", "").toLowerCase(Locale.ROOT))) continue;
            if (!matches(r.q("transmission"), J.str(c, "transmission", "AUTOMATIC"))) continue;
            if (!matches(r.q("fuel_type"), J.str(c, "fuel_type", "regular"))) continue;
            if (!matches(r.q("engine_type"), J.str(c, "engine_type"))) continue;
            if (!matches(r.q("driven_wheels"), J.str(c, "driven_wheels", "FWD"))) continue;
            if (r.q("year") != null && !inYears(r.q("year"), J.str(c, "year"))) continue;
            if ("true".equals(r.q("dedicated_parking")) && !J.bool(J.o(c, "location"), "parking_is_dedicated")) continue;
            if ("1".equals(r.q("carkit")) && !J.str(c, "connectivity", "NONE").startsWith("CARKIT")) continue;
            if ("1".equals(r.q("instant")) && !J.bool(c, "instant")) continue;
            if (!J.strings(c, "features").containsAll(features)) continue;
            if (use != null && !(J.strings(c, "uses").isEmpty() ? List.of("CARSHARE") : J.strings(c, "uses")).contains(use.toUpperCase(Locale.ROOT))) continue;
            if (J.bool(c, "tlc_only") && !tlcOk) continue;
            JsonObject rating = J.o(c, "rating");
            Double minStars = r.qNum("stars_rating");
            if (minStars != null && (rating == null || J.num(rating, "stars", 0) < minStars)) continue;
            if (!underMax(r, "max_hourly_price", J.num(c, "price_hourly", 0))) continue;
            if (!underMax(r, "max_daily_price", J.num(c, "price_daily", 0))) continue;
            if (!underMax(r, "max_weekly_price", J.num(c, "price_weekly", 0))) continue;
            JsonObject q = null;
            if (start != null) {
                if (!st.available(c, start, end, null)) continue;
                q = Pricing.quote(st, c, start, end, "STANDARD", null);
                if (!underMax(r, "max_subtotal_price", J.num(q, "rental", 0))) continue;
                if (!underMax(r, "max_total_price", J.num(q, "total", 0))) continue;
            }
            results.add(result(st, c, q, userLat, userLng));
        }
        String sort = r.q("sort") != null ? r.q("sort") : r.q("page_sort");
        Comparator<JsonObject> order = switch (sort == null ? "distance" : sort) {
            case "price", "price_hourly" -> Comparator.comparingDouble(o -> J.num(o, "price_hourly", 0));
            case "total_price" -> Comparator.comparingDouble(o -> J.num(o, "total_price", J.num(o, "price_hourly", 0)));
            case "rating", "stars_rating" -> Comparator.comparingDouble(o -> -J.num(o, "stars_rating", 0));
            default -> Comparator.comparingDouble(o -> J.num(o, "distance", 0));
        };
        results.sort(order);
        int size = r.qNum("page_size") == null ? 500 : r.qNum("page_size").intValue();
        int page = r.qNum("page") == null ? 0 : r.qNum("page").intValue();
        for (int i = page * size; i < Math.min(results.size(), (page + 1) * size); i++) out.add(results.get(i));
        return J.obj("cars", out);
    }

    private static JsonObject result(Store st, JsonObject c, JsonObject q, Double lat, Double lng) {
        JsonObject owner = st.users.get(J.str(c, "owner_id"));
        JsonObject l = J.o(c, "location");
        JsonObject rating = J.o(c, "rating");
        JsonArray photos = J.a(c, "photos");
        double clat = J.num(l, "lat", 0);
        double clng = J.num(l, "lng", 0);
        return J.obj("car_id", J.str(c, "id"), "car_name", J.str(c, "name"), "make", J.str(c, "make"), "model", J.str(c, "model"),
                "year", J.str(c, "year"), "owner_id", J.str(c, "owner_id"), "owner_name", owner == null ? null : J.str(Views.name(owner), "masked"),
                "owner_photo", J.str(owner, "photo"), "owner_photo_v2", J.str(owner, "photo"),
                "price_hourly", J.num(c, "price_hourly", 0), "price_daily", J.num(c, "price_daily", 0), "price_weekly", J.num(c, "price_weekly", 0),
                "instant_rental", J.bool(c, "instant"), "carkit_enabled", J.str(c, "connectivity", "NONE").startsWith("CARKIT"),
                "latitude", clat, "longitude", clng, "car_photo_v2", photos.size() > 0 ? photos.get(0).getAsString() : null,
                "distance", lat == null || lng == null ? null : J.round(J.miles(lat, lng, clat, clng)),
                "subtotal_price", q == null ? null : J.num(q, "rental", 0), "total_price", q == null ? null : J.num(q, "total", 0),
                "minimum_rental_duration", "PT" + (int) J.num(c, "minimum_hours", 1) + "H",
                "timezone", J.str(c, "time_zone", J.str(st.marketOf(c), "timezone")), "address_city", J.str(l, "locality"),
                "address_state", J.str(l, "subdivision"), "country", J.str(l, "country"), "postcode", J.str(l, "postcode"),
                "stars_rating", rating == null ? null : J.num(rating, "stars", 0), "rating_count", rating == null ? 0 : (int) J.num(rating, "count", 0),
                "is_new", rating == null || J.num(rating, "count", 0) < 3, "market_tags", J.a(c, "market_tags"), "features", J.a(c, "features"));
    }

    private static List<String> lower(List<String> in) {
        List<String> out = new ArrayList<>();
        for (String s : in) out.add(s.toLowerCase(Locale.ROOT));
        return out;
    }

    private static boolean matches(String wanted, String actual) {
        if (wanted == null) return true;
        for (String w : wanted.split(",")) if (w.trim().equalsIgnoreCase(actual)) return true;
        return false;
    }

    /** year=2018, year=2015-2020 or year=2015,2016. */
    private static boolean inYears(String spec, String year) {
        if (year == null) return false;
        int y = Integer.parseInt(year);
        for (String part : spec.split(",")) {
            String[] range = part.trim().split("-");
            int lo = Integer.parseInt(range[0].trim());
            int hi = range.length > 1 ? Integer.parseInt(range[1].trim()) : lo;
            if (y >= lo && y <= hi) return true;
        }
        return false;
    }

    private static boolean underMax(Req r, String param, double value) {
        Double max = r.qNum(param);
        return max == null || value <= max;
    }

    // ---- commands

    /** A LOCK or UNLOCK for the car, RUNNING until the car answers (the next poll). */
    static JsonObject command(Store st, JsonObject car, JsonObject trip, String userId, String role, String command) {
        if (!"LOCK".equals(command) && !"UNLOCK".equals(command)) {
            throw new ApiError(400, "INVALID_REQUEST_ERROR", "Commands are LOCK and UNLOCK");
        }
        if ("NONE".equals(J.str(car, "connectivity", "NONE"))) {
            throw new ApiError(400, "CAR_NOT_CONNECTED_ERROR", "This car takes no remote commands");
        }
        String now = J.time(st.now());
        JsonObject cmd = J.obj("id", st.newId("cmd"), "command", command, "status", "RUNNING", "car_id", J.str(car, "id"),
                "trip_id", trip == null ? null : J.str(trip, "id"), "user_id", userId, "user_role", role,
                "created_at", now, "updated_at", now, "ttl", "PT30S");
        st.commands.put(J.str(cmd, "id"), cmd);
        if (trip != null) J.a(trip, "commands_sent").add(J.str(cmd, "id"));
        return cmd;
    }

    /**
     * The car carries out a running command when it is next asked about: the lock state
     * changes, and a renter's first unlock starts a starting trip. A command whose trip ended
     * meanwhile fails.
     */
    static JsonObject settle(Store st, JsonObject cmd) {
        if (!"RUNNING".equals(J.str(cmd, "status"))) return cmd;
        JsonObject car = st.car(J.str(cmd, "car_id"));
        JsonObject trip = cmd.has("trip_id") ? st.trips.get(J.str(cmd, "trip_id")) : null;
        if (trip != null && !st.state(trip).active()) {
            cmd.addProperty("status", "ERROR");
            cmd.addProperty("error", "TRIP_NOT_ACTIVE_ERROR");
        } else {
            boolean lock = "LOCK".equals(J.str(cmd, "command"));
            car.addProperty("locked", lock);
            car.addProperty("position_at", J.time(st.now()));
            if (trip != null && !lock) st.startIfStarting(trip);
            cmd.addProperty("status", "SUCCESS");
        }
        cmd.addProperty("updated_at", J.time(st.now()));
        return cmd;
    }

    static void settleAll(Store st, String carId) {
        for (JsonObject c : st.commands.values()) if (carId.equals(J.str(c, "car_id"))) settle(st, c);
    }

    private static JsonObject ownCommand(Store st, JsonObject car, String id) {
        JsonObject cmd = st.commands.get(id);
        if (cmd == null || !J.str(car, "id").equals(J.str(cmd, "car_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No command " + id);
        return cmd;
    }

    // ---- calendars

    static void addBlock(Store st, JsonObject car, JsonObject body) {
        Instant start = J.time(body, "start_date");
        Instant end = J.time(body, "end_date");
        if (start == null || end == null || !end.isAfter(start)) throw new ApiError(400, "INVALID_PERIOD_ERROR", "The end must come after the start");
        JsonObject b = J.obj("id", st.newId("blk"), "car_id", J.str(car, "id"), "starts_at", J.time(start), "ends_at", J.time(end),
                "recurs_weekly", J.bool(body, "recurs_weekly"), "created_at", J.time(st.now()), "updated_at", J.time(st.now()));
        for (JsonObject t : st.trips.values()) {
            if (J.str(car, "id").equals(J.str(t, "car_id")) && !t.has("canceled_at") && !t.has("ended_at")
                    && Store.blockOverlaps(b, J.time(t, "starts_at"), J.time(t, "ends_at"))) {
                throw new ApiError(400, "UNAVAILABLE_PERIOD_ERROR", "A trip is booked in that period");
            }
        }
        st.blocks.put(J.str(b, "id"), b);
    }

    /** Owner blocks (weekly ones over the next four weeks) and booked trips that have not ended. */
    static List<JsonObject> calendar(Store st, JsonObject car) {
        Instant now = st.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : st.blocks.values()) {
            if (!J.str(car, "id").equals(J.str(b, "car_id"))) continue;
            Instant bs = J.time(b, "starts_at");
            Instant be = J.time(b, "ends_at");
            int n = 0;
            do {
                if (be.isAfter(now)) {
                    out.add(J.obj("id", J.str(b, "id") + (n == 0 ? "" : "~" + n), "block_type", "OWNER_BLOCK",
                            "starts_at", J.time(bs), "ends_at", J.time(be), "created_at", J.str(b, "created_at"), "updated_at", J.str(b, "updated_at")));
                }
                bs = bs.plus(Duration.ofDays(7));
                be = be.plus(Duration.ofDays(7));
                n++;
            } while (J.bool(b, "recurs_weekly") && bs.isBefore(now.plus(Duration.ofDays(28))));
        }
        for (JsonObject t : st.trips.values()) {
            if (!J.str(car, "id").equals(J.str(t, "car_id")) || t.has("canceled_at") || t.has("ended_at")) continue;
            if (!J.time(t, "ends_at").isAfter(now)) continue;
            out.add(J.obj("id", J.str(t, "id"), "block_type", "RENTED_OUT", "starts_at", J.str(t, "starts_at"),
                    "ends_at", J.str(t, "ends_at"), "created_at", J.str(t, "created_at"), "updated_at", J.str(t, "created_at")));
        }
        out.sort(Comparator.comparing(o -> J.str(o, "starts_at")));
        return out;
    }

    /** The legacy schedule: the same calendar as ScheduleEvents. */
    static JsonArray schedule(Store st, JsonObject car) {
        JsonArray out = new JsonArray();
        for (JsonObject b : calendar(st, car)) {
            boolean rental = "RENTED_OUT".equals(J.str(b, "block_type"));
            JsonObject block = rental ? null : st.blocks.get(J.str(b, "id").split("~")[0]);
            out.add(J.obj("event_id", J.str(b, "id"), "event_type", rental ? "rental" : "unavailable",
                    "start_date", J.str(b, "starts_at"), "end_date", J.str(b, "ends_at"),
                    "original_start_date", rental ? J.str(b, "starts_at") : J.str(block, "starts_at"),
                    "original_end_date", rental ? J.str(b, "ends_at") : J.str(block, "ends_at"),
                    "recurs_weekly", block != null && J.bool(block, "recurs_weekly") ? 1 : 0,
                    "rental_id", rental ? J.str(b, "id") : null));
        }
        return out;
    }

    // ---- inspections outside trips

    private static List<JsonObject> carInspections(Store st, String carId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : st.carInspections.values()) if (carId.equals(J.str(i, "car_id"))) out.add(Views.inspection(st, i, null));
        for (JsonObject t : st.trips.values()) {
            if (!carId.equals(J.str(t, "car_id"))) continue;
            for (JsonElement e : J.a(t, "inspections")) out.add(Views.inspection(st, e.getAsJsonObject(), t));
        }
        out.sort((a, b) -> J.str(b, "created_at").compareTo(J.str(a, "created_at")));
        return out;
    }

    private static JsonObject ownCarInspection(Store st, Req r) {
        JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
        JsonObject i = st.carInspections.get(r.p("inspection_id"));
        if (i == null || !J.str(car, "id").equals(J.str(i, "car_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No such inspection");
        return i;
    }
}
