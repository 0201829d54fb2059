/*
 * Registers the trip routes on BackendServer, keeping each trip as a mutable JSON object in the
 * shared Store, so every handler reads and changes the same maps of trips, cars, cards, commands
 * and bundles. Each handler first finds the trip through member, renterTrip or carTrip, which
 * refuse callers who are not on it. It then reads the trip's state from Store.state, changes
 * fields on the trip itself, and builds its reply with Views or Pricing. Quoting and booking share
 * their checks through quoteResponse and book, and extending and canceling share theirs through
 * extensionQuote, longestEnd, refundPercent and cancel. Any refusal is thrown as an ApiError
 * carrying a status code and an error code.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Req;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the app's REST backend (see BackendServer): quotes, bookings and the
 * life of a trip (start, extend, cancel, end, car commands, inspections, feedback, rebooking),
 * for the renter and the host, in the swagger and the legacy (rental) shapes.
 */
final class TripRoutes {
    private TripRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("POST", "/trip_quotes", r -> {
            JsonObject b = r.json();
            JsonObject u = r.user();
            JsonObject car = st.car(J.str(b, "car_id"));
            return quoteResponse(st, u, car, J.time(b, "starts_at"), J.time(b, "ends_at"),
                    J.str(b, "protection_plan_type", "STANDARD"), J.str(b, "promo_code"), J.str(b, "use", "CARSHARE"),
                    J.str(b, "rebooked_from_trip_id"));
        });
        s.route("POST", "/trips", r -> {
            JsonObject b = r.json();
            JsonObject u = r.user();
            if (J.str(b, "renter_id") != null && !J.str(b, "renter_id").equals(J.str(u, "id"))) {
                throw new ApiError(403, "FORBIDDEN_ERROR", "You book for yourself");
            }
            String cardId = J.str(b, "payment_card_id", J.str(J.o(b, "payment_method"), "card"));
            JsonObject t = book(st, u, st.car(J.str(b, "car_id")), J.time(b, "starts_at"), J.time(b, "ends_at"),
                    J.str(b, "protection_plan_type", "STANDARD"), J.str(b, "promo_code"), J.str(b, "use", "CARSHARE"),
                    cardId, J.str(b, "quote_hash"), J.str(b, "rebooked_from_trip_id"), J.str(b, "rebooking_reason"));
            return Views.trip(st, t, J.str(u, "id"));
        });
        s.route("GET", "/trips", r -> {
            String me = r.userId();
            String renter = r.q("renter_id");
            String owner = r.q("owner_id");
            if (renter == null && owner == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "renter_id or owner_id is required");
            if ((renter != null && !renter.equals(me)) || (owner != null && !owner.equals(me))) {
                throw new ApiError(403, "FORBIDDEN_ERROR", "Only your own trips");
            }
            List<String> statuses = new ArrayList<>();
            for (String x : r.qList("summary_renter_trip_status")) statuses.add("COMPLETED".equals(x) ? "ENDED" : x.toUpperCase(Locale.ROOT));
            String carId = r.q("car_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : st.trips.values()) {
                if (renter != null && !renter.equals(J.str(t, "renter_id"))) continue;
                if (owner != null && !owner.equals(J.str(t, "owner_id"))) continue;
                if (carId != null && !carId.equals(J.str(t, "car_id"))) continue;
                if (!statuses.isEmpty() && !statuses.contains(st.state(t).summary)) continue;
                found.add(t);
            }
            String sort = r.q("sort") == null ? "starts_at" : r.q("sort");
            Comparator<JsonObject> byStart = Comparator.comparing(t -> J.str(t, "starts_at"));
            found.sort(sort.startsWith("-") || sort.equalsIgnoreCase("desc") ? byStart.reversed() : byStart);
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject t : found) items.add(Views.trip(st, t, me));
            return BackendServer.page(items, r, 50);
        });
        s.route("GET", "/trips/{trip_id}", r -> Views.trip(st, member(st, r, r.p("trip_id")), r.userId()));
        s.route("POST", "/trips/{trip_id}/status/updates", r -> {
            JsonObject t = renterTrip(st, r, r.p("trip_id"));
            String action = J.str(r.json(), "action");
            Store.TripState state = st.state(t);
            if (action == null || !state.allowed.contains(action)) {
                throw new ApiError(409, "TRIP_UPDATE_NOT_ALLOWED_ERROR", "A " + state.value + " trip can't " + action);
            }
            for (JsonElement e : J.a(r.json(), "inspections")) {
                J.a(t, "inspections").add(newInspection(st, r, e.getAsJsonObject(), "RENTER"));
            }
            if ("END".equals(action)) {
                t.addProperty("ended_at", J.time(st.now()));
            } else if ("CANCEL".equals(action)) {
                cancel(st, t, refundPercent(st, t), "RENTER_CANCELED", J.str(t, "renter_id"));
            } else {
                throw new ApiError(400, "INVALID_REQUEST_ERROR", "Extensions go through the rental's dropoff date");
            }
            t.addProperty("changed_by_role", "RENTER");
            t.addProperty("changed_by_user_id", J.str(t, "renter_id"));
            return J.obj("update_status", st.state(t).value);
        });
        s.route("POST", "/trips/{trip_id}/car/commands", r -> {
            JsonObject t = renterTrip(st, r, r.p("trip_id"));
            if (!st.state(t).active()) throw new ApiError(403, "TRIP_NOT_ACTIVE_ERROR", "The car opens during the trip only");
            JsonObject car = st.car(J.str(t, "car_id"));
            return Views.command(st, CarRoutes.command(st, car, t, J.str(t, "renter_id"), "RENTER", J.str(r.json(), "command")));
        });
        s.route("GET", "/trips/{trip_id}/car/commands/{command_id}", r -> {
            JsonObject t = renterTrip(st, r, r.p("trip_id"));
            JsonObject cmd = st.commands.get(r.p("command_id"));
            if (cmd == null || !J.str(t, "id").equals(J.str(cmd, "trip_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No such command");
            return Views.command(st, CarRoutes.settle(st, cmd));
        });
        s.route("GET", "/trips/{trip_id}/car/inspections", r -> {
            JsonObject t = member(st, r, r.p("trip_id"));
            List<JsonElement> items = new ArrayList<>();
            for (JsonElement e : J.a(t, "inspections")) items.add(Views.inspection(st, e.getAsJsonObject(), t));
            return BackendServer.page(items, r, 100);
        });
        s.route("POST", "/trips/{trip_id}/car/inspections", r -> {
            JsonObject t = member(st, r, r.p("trip_id"));
            Store.TripState state = st.state(t);
            if ("CANCELED".equals(state.summary)) throw new ApiError(409, "TRIP_UPDATE_NOT_ALLOWED_ERROR", "The trip is canceled");
            String role = r.userId().equals(J.str(t, "renter_id")) ? "RENTER" : "OWNER";
            JsonObject i = newInspection(st, r, r.json(), role);
            J.a(t, "inspections").add(i);
            if ("RENTER".equals(role) && "START_OF_TRIP".equals(J.str(i, "context"))) st.startIfStarting(t);
            JsonObject report = J.o(i, "report");
            if (report != null && report.has("fuel_percentage")) {
                st.car(J.str(t, "car_id")).addProperty("fuel_percent", J.num(report, "fuel_percentage", 100));
            }
            return Views.inspection(st, i, t);
        });
        s.route("POST", "/trips/{trip_id}/car/inspections/{inspection_id}/photos", r ->
                appendPhoto(st, r, tripInspection(st, r)));
        s.route("POST", "/trips/{trip_id}/car/inspections/{inspection_id}/comments", r ->
                appendComment(st, r, tripInspection(st, r)));
        s.route("PUT", "/trips/{trip_id}/renter_feedback", r -> {
            JsonObject t = renterTrip(st, r, r.p("trip_id"));
            JsonObject f = feedback(st, t, "renter_feedback", r.json(), "message_to_owner");
            rateCar(st, st.car(J.str(t, "car_id")), score(f));
            return feedbackView(st, t, f);
        });
        s.route("PUT", "/trips/{trip_id}/owner_feedback", r -> {
            JsonObject t = member(st, r, r.p("trip_id"));
            if (!r.userId().equals(J.str(t, "owner_id"))) throw new ApiError(403, "FORBIDDEN_ERROR", "Only the host rates the renter");
            JsonObject f = feedback(st, t, "owner_feedback", r.json(), "message_to_renter");
            String trust = J.str(r.json(), "owner_trust_status");
            f.addProperty("owner_trust_status", trust == null ? "NOT_YET" : trust);
            JsonObject out = feedbackView(st, t, f);
            out.add("owner", Views.user(st, r.user(), false));
            return out;
        });
        s.route("POST", "/trips/{trip_id}/reservation/rebooking_quotes", r -> rebookingOptions(st, renterTrip(st, r, r.p("trip_id"))));
        s.route("PUT", "/trips/{trip_id}/phone_proxy", r -> {
            JsonObject t = member(st, r, r.p("trip_id"));
            Store.TripState state = st.state(t);
            boolean soon = J.time(t, "starts_at").minus(Duration.ofHours(24)).isBefore(st.now());
            if (!state.active() && !("UPCOMING".equals(state.summary) && soon)) {
                throw new ApiError(409, "PHONE_PROXY_UNAVAILABLE_ERROR", "Calls connect from a day before the trip until its end");
            }
            String base = J.str(st.settings, "proxy_number_prefix", "+1415555");
            String h = Pricing.hash("proxy|" + J.str(t, "id"));
            int n = Integer.parseInt(h.substring(0, 6), 16);
            return J.obj("owner_phone_number", base + String.format("%04d", n % 10000),
                    "renter_phone_number", base + String.format("%04d", (n / 10000) % 10000));
        });

        // Legacy rentals.
        s.route("GET", "/api/users/{user_id}/rentals", r -> {
            JsonObject u = r.self(r.p("user_id"));
            boolean active = "1".equals(r.q("active"));
            JsonArray out = new JsonArray();
            for (JsonObject t : st.trips.values()) {
                if (!J.str(u, "id").equals(J.str(t, "renter_id"))) continue;
                if (active && !st.state(t).active() && !"UPCOMING".equals(st.state(t).summary)) continue;
                out.add(Views.smallRental(st, t, J.str(u, "id")));
            }
            return J.obj("rentals", out);
        });
        s.route("GET", "/api/users/{user_id}/rentals/{rental_id}", r -> {
            r.self(r.p("user_id"));
            return Views.smallRental(st, member(st, r, r.p("rental_id")), r.userId());
        });
        s.route("PATCH", "/api/users/{user_id}/rentals/{rental_id}", r -> {
            r.self(r.p("user_id"));
            JsonObject t = renterTrip(st, r, r.p("rental_id"));
            extend(st, t, J.time(r.json(), "dropoff_date"));
            return Views.smallRental(st, t, r.userId());
        });
        s.route("GET", "/api/users/{user_id}/rentals/{rental_id}/longest_extension", r -> {
            r.self(r.p("user_id"));
            return J.obj("dropoff_date", J.time(longestEnd(st, renterTrip(st, r, r.p("rental_id")))));
        });
        s.route("GET", "/api/users/{user_id}/rentals/{rental_id}/extension_quote", r -> {
            r.self(r.p("user_id"));
            JsonObject t = renterTrip(st, r, r.p("rental_id"));
            JsonObject x = extensionQuote(st, t, J.parseTime(r.q("dropoff_date")));
            return Pricing.receipt(st, st.car(J.str(t, "car_id")), x, null);
        });
        s.route("GET", "/api/users/{user_id}/rentals/{rental_id}/pricing", r -> {
            r.self(r.p("user_id"));
            JsonObject t = renterTrip(st, r, r.p("rental_id"));
            Instant end = r.q("dropoff_date") == null ? J.time(t, "ends_at") : J.parseTime(r.q("dropoff_date"));
            JsonObject q = J.o(t, "quote");
            double extra = end.isAfter(J.time(t, "ends_at")) ? J.num(extensionQuote(st, t, end), "total", 0) : 0;
            return J.obj("rental_price", J.money(Pricing.tripRental(t)), "discount", J.money(J.num(q, "discount", 0)),
                    "booking_fee", J.money(J.num(q, "fee", 0)), "total_price", J.money(Pricing.tripTotal(t) + extra));
        });
        s.route("GET", "/api/users/{user_id}/rentals/{rental_id}/receipt", r -> {
            r.self(r.p("user_id"));
            return Pricing.tripReceipt(st, renterTrip(st, r, r.p("rental_id")));
        });
        s.route("GET", "/api/rentals/{rental_id}/cancel_rental_quote", r -> {
            JsonObject t = renterTrip(st, r, r.p("rental_id"));
            cancelable(st, t);
            int pct = refundPercent(st, t);
            double total = Pricing.tripTotal(t);
            double refund = J.round(total * pct / 100.0);
            JsonArray reasons = new JsonArray();
            for (JsonElement e : J.a(st.settings, "cancellation_reasons")) reasons.add(e);
            return J.obj("refund_percent", pct, "refund_total", refund, "billed_total", total,
                    "refund_items", J.arr(J.obj("refund_amount", refund)), "reasons", reasons);
        });
        s.route("PATCH", "/api/rentals/{rental_id}/cancel_rental_by_renter", r -> {
            JsonObject t = renterTrip(st, r, r.p("rental_id"));
            cancelable(st, t);
            int pct = refundPercent(st, t);
            if (r.json().has("refund_percent") && r.json().get("refund_percent").getAsInt() != pct) {
                throw new ApiError(409, "REFUND_CHANGED_ERROR", "The refund is now " + pct + "%; ask for a new quote");
            }
            cancel(st, t, pct, J.str(r.json(), "cancellation_reason", "RENTER_CANCELED"), J.str(t, "renter_id"));
            return Views.smallRental(st, t, r.userId());
        });
        s.route("GET", "/api/cars/{car_id}/rentals", r -> {
            JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
            boolean active = "1".equals(r.q("active"));
            JsonArray out = new JsonArray();
            for (JsonObject t : st.trips.values()) {
                if (!J.str(car, "id").equals(J.str(t, "car_id"))) continue;
                if (active && !st.state(t).active() && !"UPCOMING".equals(st.state(t).summary)) continue;
                out.add(Views.smallRental(st, t, r.userId()));
            }
            return J.obj("rentals", out);
        });
        s.route("GET", "/api/cars/{car_id}/rentals/{rental_id}", r -> Views.smallRental(st, carTrip(st, r), r.userId()));
        s.route("GET", "/api/cars/{car_id}/rentals/{rental_id}/receipt", r -> Pricing.tripReceipt(st, carTrip(st, r)));
        s.route("POST", "/api/users/{user_id}/bundles", r -> {
            JsonObject u = r.self(r.p("user_id"));
            JsonObject b = r.json();
            String carId = J.str(b, "car_ids", "").split(",")[0].trim();
            String plan = J.str(b, "damage_reduction_type", "STANDARD").toUpperCase(Locale.ROOT);
            JsonObject t = book(st, u, st.car(carId), J.time(b, "pickup_date"), J.time(b, "dropoff_date"), plan,
                    J.str(b, "coupon_code"), J.str(b, "rental_purpose", "CARSHARE").toUpperCase(Locale.ROOT), null, null, null, null);
            String id = st.newId("bdl");
            t.addProperty("bundle_id", id);
            JsonObject bundle = J.obj("bundle_id", id, "renter_id", J.str(u, "id"), "rental_id", J.str(t, "id"),
                    "create_date", J.time(st.now()), "pickup_date", J.str(t, "starts_at"), "dropoff_date", J.str(t, "ends_at"),
                    "rental_purpose", J.str(t, "use").toLowerCase(Locale.ROOT));
            st.bundles.put(id, bundle);
            return bundleView(st, bundle);
        });
        s.route("GET", "/api/users/{user_id}/bundles/{bundle_id}", r -> {
            JsonObject u = r.self(r.p("user_id"));
            JsonObject b = st.bundles.get(r.p("bundle_id"));
            if (b == null || !J.str(u, "id").equals(J.str(b, "renter_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No such bundle");
            return bundleView(st, b);
        });
    }

    // ---- access

    /** A trip the caller rents or hosts. */
    static JsonObject member(Store st, Req r, String id) {
        JsonObject t = st.trip(id);
        String me = r.userId();
        if (!me.equals(J.str(t, "renter_id")) && !me.equals(J.str(t, "owner_id"))) throw new ApiError(403, "FORBIDDEN_ERROR", "Not your trip");
        return t;
    }

    static JsonObject renterTrip(Store st, Req r, String id) {
        JsonObject t = st.trip(id);
        if (!r.userId().equals(J.str(t, "renter_id"))) throw new ApiError(403, "FORBIDDEN_ERROR", "Only the renter");
        return t;
    }

    private static JsonObject carTrip(Store st, Req r) {
        JsonObject car = AccountRoutes.ownCar(st, r, r.p("car_id"));
        JsonObject t = st.trip(r.p("rental_id"));
        if (!J.str(car, "id").equals(J.str(t, "car_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No such rental on this car");
        return t;
    }

    // ---- quotes and bookings

    /** Rideshare rents need the program: a home address and a verified licence. */
    static JsonObject program(JsonObject u, String use) {
        if (!"RIDESHARE".equals(use) && !"RIDESHARE_UBER_WEEKLY".equals(use)) return null;
        boolean address = J.bool(u, "home_address_picked");
        boolean license = J.bool(J.o(u, "driver_license"), "verified");
        JsonArray criteria = J.arr(
                J.obj("criterion", "HOME_ADDRESS_REQUIRED", "id", "crit-address", "status", address ? "APPROVED" : "USER_ACTION_REQUIRED",
                        "user_actions_required", address ? J.arr() : J.arr("USER_MUST_UPDATE_ADDRESS")),
                J.obj("criterion", "GOVERNMENT_IDENTIFICATION", "id", "crit-id", "status", license ? "APPROVED" : "USER_ACTION_REQUIRED",
                        "user_actions_required", new JsonArray()));
        return J.obj("program", "DRIVE_WITH_UBER", "status", address && license ? "APPROVED" : "USER_ACTION_REQUIRED", "criteria", criteria);
    }

    private static JsonObject action(String value, int priority) {
        return J.obj("priority", priority, "action", J.obj("value", value, "label_id", "ACTION_" + value + "_LABEL",
                "title_label_id", "ACTION_" + value + "_TITLE_LABEL", "summary_label_id", "ACTION_" + value + "_SUMMARY_LABEL",
                "description_label_id", "ACTION_" + value + "_DESCRIPTION_LABEL",
                "call_to_action_label_id", "ACTION_" + value + "_CTA_LABEL"));
    }

    static JsonObject quoteResponse(Store st, JsonObject u, JsonObject car, Instant start, Instant end, String plan,
                                    String promo, String use, String rebookFrom) {
        Pricing.checkPlan(plan);
        Pricing.checkPeriod(st, car, start, end);
        JsonObject ignore = rebookFrom == null ? null : st.trips.get(rebookFrom);
        if (!st.available(car, start, end, ignore == null ? null : J.str(ignore, "id"))) {
            throw new ApiError(409, "UNAVAILABLE_PERIOD_ERROR", "The car is booked in that period");
        }
        JsonObject q = Pricing.quote(st, car, start, end, plan, promo);
        JsonArray actions = new JsonArray();
        JsonObject card = st.primaryCard(J.str(u, "id"));
        if (card == null) actions.add(action("ADD_PAYMENT_CARD", 1));
        else if (!"CREDIT".equals(J.str(card, "funding"))) actions.add(action("USE_CREDIT_CARD", 2));
        if (!Views.licensed(u)) actions.add(action("ADD_DRIVER_LICENSE", 1));
        if (!J.bool(u, "phone_number_verified")) actions.add(action("VERIFY_PHONE_NUMBER", 3));
        JsonArray warnings = new JsonArray();
        if (Duration.between(start, end).toDays() >= 7) warnings.add(J.obj("label_id", "QUOTE_WARNING_LONG_TRIP_LABEL", "value", "LONG_TRIP"));
        if (start.isBefore(st.now().plus(Duration.ofHours(1)))) {
            warnings.add(J.obj("label_id", "QUOTE_WARNING_SHORT_NOTICE_LABEL", "value", "SHORT_NOTICE"));
        }
        return J.obj("car", Views.car(st, car), "starts_at", J.time(start), "ends_at", J.time(end),
                "policy_rules", Views.policyRules(st, car, start, end), "more_policy_rules", new JsonArray(),
                "quote_hash", J.str(q, "quote_hash"), "renter", Views.user(st, u, true), "use", use,
                "protection_plan_options", Pricing.protectionOptions(st, u, car, start, end, promo), "program", program(u, use),
                "renter_statement", Pricing.statement(q), "start_location", Views.place(car),
                "recommended_actions", actions, "warnings", warnings);
    }

    /**
     * Books the car for the renter: checks the account, the card, the period, the price the
     * renter was quoted (quote_hash) and the car's calendar; a rebooking cancels the trip it
     * replaces with a full refund.
     */
    static JsonObject book(Store st, JsonObject u, JsonObject car, Instant start, Instant end, String plan, String promo,
                           String use, String cardId, String quoteHash, String rebookFrom, String rebookReason) {
        String userId = J.str(u, "id");
        String status = J.str(u, "status");
        if ("SUSPENDED".equals(status) || "DELETED".equals(status)) throw new ApiError(403, "USER_FAILED_FRAUD_CHECK_ERROR", "Account not allowed to book");
        if ("PROTO".equals(status)) throw new ApiError(403, "USER_INCOMPLETE_ERROR", "Finish signing up first");
        if (J.contains(J.a(u, "status_reasons"), "MERGE_REQUIRED")) throw new ApiError(403, "USER_MERGE_REQUIRED_ERROR", "Merge your accounts first");
        if (userId.equals(J.str(car, "owner_id"))) throw new ApiError(400, "CANNOT_RENT_OWN_CAR_ERROR", "This is your own car");
        if (!Views.licensed(u)) throw new ApiError(400, "USER_MISSING_LICENSE_INFO_ERROR", "Add your driver's licence");
        JsonObject card = cardId == null ? st.primaryCard(userId) : st.cards.get(cardId);
        if (card == null || !userId.equals(J.str(card, "user_id"))) throw new ApiError(400, "CARD_MISSING_ERROR", "Add a payment card");
        JsonObject program = program(u, use);
        if (program != null && !"APPROVED".equals(J.str(program, "status"))) {
            throw new ApiError(400, "PROGRAM_NOT_APPROVED_ERROR", "Rideshare needs a home address and a verified licence");
        }
        JsonObject old = null;
        if (rebookFrom != null) {
            old = st.trip(rebookFrom);
            if (!userId.equals(J.str(old, "renter_id")) || st.state(old).started() || old.has("rebooked_from_trip_id")
                    || !(st.state(old).active() || "RENTER_TRIP_STARTING_SOON".equals(st.state(old).value))) {
                throw new ApiError(409, "REBOOKING_NOT_ALLOWED_ERROR", "This trip can't be rebooked");
            }
        }
        Pricing.checkPlan(plan);
        Pricing.checkPeriod(st, car, start, end);
        if (!st.available(car, start, end, null)) throw new ApiError(409, "UNAVAILABLE_PERIOD_ERROR", "The car is booked in that period");
        JsonObject q = Pricing.quote(st, car, start, end, plan, promo);
        if (quoteHash != null && !quoteHash.equals(J.str(q, "quote_hash"))) {
            throw new ApiError(409, "QUOTE_EXPIRED_ERROR", "The price changed; quote again");
        }
        if (old != null) cancel(st, old, 100, rebookReason == null ? "REBOOKED" : rebookReason, userId);
        JsonObject t = J.obj("id", st.newId("t"), "car_id", J.str(car, "id"), "renter_id", userId, "owner_id", J.str(car, "owner_id"),
                "starts_at", J.time(start), "ends_at", J.time(end), "created_at", J.time(st.now()), "use", use,
                "payment_card_id", J.str(card, "id"), "quote", q, "rebooked_from_trip_id", old == null ? null : J.str(old, "id"));
        st.trips.put(J.str(t, "id"), t);
        return t;
    }

    // ---- extend and cancel

    /** The latest end the trip can extend to: the next booking or block, at most 30 days in. */
    static Instant longestEnd(Store st, JsonObject t) {
        Instant end = J.time(t, "ends_at");
        Instant limit = J.time(t, "starts_at").plus(Duration.ofDays(30));
        JsonObject car = st.car(J.str(t, "car_id"));
        Instant lo = end;
        Instant hi = limit;
        if (st.available(car, end, hi, J.str(t, "id"))) return hi;
        // Walk forward by the quarter hour to the first blocked slot.
        while (lo.isBefore(hi)) {
            Instant next = lo.plus(Duration.ofMinutes(15));
            if (!st.available(car, lo, next, J.str(t, "id"))) break;
            lo = next;
        }
        return lo;
    }

    /** The price of moving the trip's end to newEnd, the rental priced over the whole trip. */
    static JsonObject extensionQuote(Store st, JsonObject t, Instant newEnd) {
        Instant end = J.time(t, "ends_at");
        if (newEnd == null || !newEnd.isAfter(end)) throw new ApiError(400, "INVALID_PERIOD_ERROR", "The new end must be later");
        if (!st.state(t).allowed.contains("EXTEND")) throw new ApiError(409, "TRIP_UPDATE_NOT_ALLOWED_ERROR", "This trip can't be extended");
        if (newEnd.isAfter(longestEnd(st, t))) throw new ApiError(400, "UNAVAILABLE_PERIOD_ERROR", "The car is booked after your trip");
        JsonObject car = st.car(J.str(t, "car_id"));
        Instant start = J.time(t, "starts_at");
        double rental = J.round(Pricing.rentalPrice(car, start, newEnd) - Pricing.rentalPrice(car, start, end));
        String plan = J.str(J.o(t, "quote"), "protection_plan_type");
        double protection = J.round(rental * Pricing.planRate(st, plan));
        double fee = J.round(rental * st.setting("trip_fee_rate", 0.10));
        long hours = (Duration.between(end, newEnd).toMinutes() + 59) / 60;
        JsonObject x = J.obj("currency", st.currency(car), "hours", hours, "rental", rental, "discount", 0, "protection_plan_type", plan,
                "protection", protection, "fee", fee, "total", J.round(rental + protection + fee),
                "starts_at", J.time(end), "ends_at", J.time(newEnd), "car_id", J.str(car, "id"));
        x.addProperty("quote_hash", Pricing.hash(J.str(t, "id") + "|" + J.time(newEnd)));
        return x;
    }

    static void extend(Store st, JsonObject t, Instant newEnd) {
        JsonObject x = extensionQuote(st, t, newEnd);
        J.a(t, "extensions").add(x);
        t.addProperty("ends_at", J.time(newEnd));
    }

    private static void cancelable(Store st, JsonObject t) {
        if (!st.state(t).allowed.contains("CANCEL")) throw new ApiError(409, "TRIP_UPDATE_NOT_ALLOWED_ERROR", "This trip can't be canceled");
    }

    /**
     * Full refund within an hour of booking or more than a day before the start, half before the
     * start, nothing once it has begun.
     */
    static int refundPercent(Store st, JsonObject t) {
        Instant now = st.now();
        Instant start = J.time(t, "starts_at");
        if (now.isBefore(J.time(t, "created_at").plus(Duration.ofHours(1)))) return 100;
        if (now.isBefore(start.minus(Duration.ofHours(24)))) return 100;
        if (now.isBefore(start)) return 50;
        return 0;
    }

    static void cancel(Store st, JsonObject t, int pct, String reason, String byUser) {
        t.addProperty("refund", J.round(Pricing.tripTotal(t) * pct / 100.0));
        t.addProperty("refund_percent", pct);
        t.addProperty("canceled_at", J.time(st.now()));
        t.addProperty("cancel_reason", reason);
        t.addProperty("changed_by_user_id", byUser);
        t.addProperty("changed_by_role", byUser.equals(J.str(t, "renter_id")) ? "RENTER" : "OWNER");
    }

    // ---- inspections

    static JsonObject newInspection(Store st, Req r, JsonObject b, String role) {
        String context = J.str(b, "context");
        if (context == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "context is required");
        String now = J.time(st.now());
        JsonArray photos = new JsonArray();
        for (JsonElement e : J.a(b, "photos")) photos.add(photo(st, r, e.getAsJsonObject()));
        JsonArray comments = new JsonArray();
        for (JsonElement e : J.a(b, "comments")) comments.add(comment(st, r, e.getAsJsonObject()));
        JsonObject report = J.o(b, "report") == null ? new JsonObject() : J.o(b, "report").deepCopy();
        return J.obj("id", st.newId("insp"), "context", context, "report", report, "photos", photos, "comments", comments,
                "created_at", now, "updated_at", now, "user_id", r.userId(), "user_role", role);
    }

    private static JsonObject photo(Store st, Req r, JsonObject b) {
        String url = J.str(b, "url");
        if (url == null || url.isBlank()) throw new ApiError(400, "INVALID_REQUEST_ERROR", "A photo needs its url");
        // A photo sent by upload id (the presigned upload's id) is shown from where it was uploaded.
        if (st.uploads.containsKey(url)) url = r.origin() + "/uploads/" + url;
        return J.obj("url", url, "taken_at", J.str(b, "taken_at", J.time(st.now())), "created_at", J.time(st.now()),
                "waypoint", J.o(b, "waypoint"), "operator", J.obj("id", r.userId()));
    }

    private static JsonObject comment(Store st, Req r, JsonObject b) {
        String text = J.str(b, "text");
        if (text == null || text.isBlank()) throw new ApiError(400, "INVALID_REQUEST_ERROR", "A comment needs text");
        return J.obj("text", text, "written_at", J.str(b, "written_at", J.time(st.now())), "created_at", J.time(st.now()),
                "waypoint", J.o(b, "waypoint"), "operator", J.obj("id", r.userId()));
    }

    static JsonObject appendPhoto(Store st, Req r, JsonObject inspection) {
        JsonObject p = photo(st, r, r.json());
        J.a(inspection, "photos").add(p);
        inspection.addProperty("updated_at", J.time(st.now()));
        return p;
    }

    static JsonObject appendComment(Store st, Req r, JsonObject inspection) {
        JsonObject c = comment(st, r, r.json());
        J.a(inspection, "comments").add(c);
        inspection.addProperty("updated_at", J.time(st.now()));
        return c;
    }

    private static JsonObject tripInspection(Store st, Req r) {
        JsonObject t = member(st, r, r.p("trip_id"));
        for (JsonElement e : J.a(t, "inspections")) {
            if (r.p("inspection_id").equals(J.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        throw new ApiError(404, "NOT_FOUND_ERROR", "No such inspection on this trip");
    }

    // ---- feedback

    /** The app's rating labels (app.feedback.Rating's score), worst to best: points 1 to 5. */
    private static final List<String> SCORES =
            List.of("STRONG_NEGATIVE", "WEAK_NEGATIVE", "NEUTRAL", "WEAK_POSITIVE", "STRONG_POSITIVE");

    /** A feedback's points: its label's place in SCORES, or a number 1 to 5 as given; -1 if neither. */
    static double score(JsonObject f) {
        int i = SCORES.indexOf(J.str(f, "score"));
        return i >= 0 ? i + 1 : J.num(f, "score", -1);
    }

    /** One feedback per side, once the trip has ended; the score is one of SCORES (or 1 to 5). */
    private static JsonObject feedback(Store st, JsonObject t, String key, JsonObject b, String messageKey) {
        if (!t.has("ended_at")) throw new ApiError(409, "TRIP_NOT_ENDED_ERROR", "Rate the trip after it ends");
        if (t.has(key)) throw new ApiError(409, "CONFLICT_ERROR", "Already rated");
        double score = score(b);
        if (score < 1 || score > 5) throw new ApiError(400, "INVALID_REQUEST_ERROR", "The score is one of " + SCORES);
        String now = J.time(st.now());
        JsonObject f = J.obj("id", st.newId("fb"), "score", J.str(b, "score"), "feedback_reasons", J.a(b, "feedback_reasons"),
                "comment", J.str(b, "comment"), "message_to_getaround", J.str(b, "message_to_getaround"),
                messageKey, J.str(b, messageKey), "created_at", now, "updated_at", now, "client", "ANDROID");
        t.add(key, f);
        return f;
    }

    private static JsonObject feedbackView(Store st, JsonObject t, JsonObject f) {
        JsonObject out = f.deepCopy();
        out.add("car", Views.car(st, st.car(J.str(t, "car_id"))));
        out.add("renter", Views.user(st, st.user(J.str(t, "renter_id")), false));
        out.add("trip", J.obj("id", J.str(t, "id")));
        return out;
    }

    private static void rateCar(Store st, JsonObject car, double score) {
        JsonObject rating = J.o(car, "rating");
        if (rating == null) car.add("rating", rating = J.obj("stars", 0, "count", 0));
        double n = J.num(rating, "count", 0);
        rating.addProperty("stars", J.round((J.num(rating, "stars", 0) * n + score) / (n + 1)));
        rating.addProperty("count", (int) n + 1);
        JsonArray byStar = J.a(rating, "by_star");
        while (byStar.size() < 5) byStar.add(0);
        int star = (int) Math.round(score) - 1;
        byStar.set(star, new JsonPrimitive(byStar.get(star).getAsInt() + 1));
    }

    // ---- rebooking

    /**
     * Other free cars of the trip's market for what is left of the trip, nearest first: the same
     * category as RECOMMENDED, the rest by PROXIMITY.
     */
    private static JsonObject rebookingOptions(Store st, JsonObject t) {
        Store.TripState state = st.state(t);
        if (state.started() || t.has("rebooked_from_trip_id")
                || !(state.active() || "RENTER_TRIP_STARTING_SOON".equals(state.value))) {
            throw new ApiError(409, "REBOOKING_NOT_ALLOWED_ERROR", "This trip can't be rebooked");
        }
        JsonObject car = st.car(J.str(t, "car_id"));
        JsonObject renter = st.user(J.str(t, "renter_id"));
        Instant start = J.time(t, "starts_at").isAfter(st.now()) ? J.time(t, "starts_at") : st.now();
        Instant end = J.time(t, "ends_at");
        double[] here = Views.position(car);
        List<JsonObject[]> same = new ArrayList<>();
        List<JsonObject[]> near = new ArrayList<>();
        for (JsonObject c : st.cars.values()) {
            if (c == car || !"ACTIVE".equals(J.str(c, "status")) || !J.str(car, "market_id").equals(J.str(c, "market_id"))) continue;
            if (J.str(renter, "id").equals(J.str(c, "owner_id")) || !st.available(c, start, end, null)) continue;
            double[] p = Views.position(c);
            JsonObject q = quoteResponse(st, renter, c, start, end, J.str(J.o(t, "quote"), "protection_plan_type"), null,
                    J.str(t, "use", "CARSHARE"), J.str(t, "id"));
            JsonObject option = J.obj("distance", J.round(J.miles(here[0], here[1], p[0], p[1])), "trip_quote", q);
            (J.str(car, "category", "").equals(J.str(c, "category")) ? same : near).add(new JsonObject[] {option});
        }
        Comparator<JsonObject[]> byDistance = Comparator.comparingDouble(o -> J.num(o[0], "distance", 0));
        same.sort(byDistance);
        near.sort(byDistance);
        JsonArray options = new JsonArray();
        if (!same.isEmpty()) options.add(group("RECOMMENDED", same));
        if (!near.isEmpty()) options.add(group("PROXIMITY", near));
        return J.obj("rebooking_options", options);
    }

    private static JsonObject group(String type, List<JsonObject[]> cars) {
        JsonArray list = new JsonArray();
        for (JsonObject[] o : cars.subList(0, Math.min(5, cars.size()))) list.add(o[0]);
        return J.obj("result_type", type, "result_type_label", "REBOOKING_" + type + "_LABEL", "cars", list);
    }

    // ---- bundles

    private static JsonObject bundleView(Store st, JsonObject b) {
        JsonObject t = st.trip(J.str(b, "rental_id"));
        JsonObject out = b.deepCopy();
        Store.TripState state = st.state(t);
        out.addProperty("active", state.active() || "UPCOMING".equals(state.summary) ? 1 : 0);
        out.add("state", J.obj("status", "CANCELED".equals(state.summary) ? "canceled" : "booked", "message", state.value));
        out.add("requests", J.arr(J.obj("request_id", J.str(t, "id"), "active", out.get("active").getAsInt(),
                "renter", Views.tinyUser(st, st.user(J.str(t, "renter_id"))), "total_price", Pricing.tripTotal(t),
                "car", Views.microCar(st, st.car(J.str(t, "car_id"))), "status", state.summary.toLowerCase(Locale.ROOT))));
        return out;
    }
}
