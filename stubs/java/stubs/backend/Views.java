/*
 * Builds each response from the entities held in Store (users, cards, cars, markets, trips,
 * inspections, commands) on every call, with nothing cached. Trip counts and user ratings are
 * recounted by scanning all trips each time. The legacy shapes grow by adding fields to smaller
 * ones: smallUser extends tinyUser, and smallCar extends tinyCar, which extends microCar. The
 * viewer's id decides which private parts are included: the full user, the renter's statement,
 * price and Bluetooth credential, the owner's statement, and the legacy receipt. Several fields
 * are fixed values rather than stored data, such as response_rate, declines and the zone limits.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

/**
 * Part of the stand-in for the app's REST backend (see BackendServer): renders stored entities in
 * the JSON shapes of the app's models, the swagger ones (com/raltatia/api_getaround/model) and the
 * legacy ones (com/raltatia/api_old/getaround3/model).
 */
final class Views {
    private Views() {
    }

    // ---- users

    static JsonObject name(JsonObject u) {
        JsonObject n = J.o(u, "name");
        String first = J.str(n, "first", "");
        String last = J.str(n, "last", "");
        String full = (first + " " + last).trim();
        String masked = last.isEmpty() ? first : first + " " + last.charAt(0) + ".";
        return J.obj("first", first, "last", last, "full", full, "masked", masked);
    }

    static int completedTrips(Store s, String userId) {
        int n = 0;
        for (JsonObject t : s.trips.values()) {
            if (userId.equals(J.str(t, "renter_id")) && t.has("ended_at")) n++;
        }
        return n;
    }

    /** User as its owner sees it; everyone else gets the public part (id, name, photo, trips). */
    static JsonObject user(Store s, JsonObject u, boolean self) {
        String id = J.str(u, "id");
        if (!self) {
            return J.obj("id", id, "name", name(u), "photo", J.str(u, "photo"), "completed_trip_count", completedTrips(s, id));
        }
        JsonObject out = u.deepCopy();
        for (String k : new String[] {"identity", "otp", "uber_driver_id"}) out.remove(k);
        if (!out.has("online_identifications")) out.add("online_identifications", new JsonArray());
        out.add("name", name(u));
        out.addProperty("completed_trip_count", completedTrips(s, id));
        JsonArray roles = new JsonArray();
        for (String r : J.strings(u, "roles")) roles.add(J.obj("label_id", "USER_ROLE_" + r + "_LABEL", "value", r));
        if (!s.carsOf(id).isEmpty() && !J.strings(u, "roles").contains("OWNER")) {
            roles.add(J.obj("label_id", "USER_ROLE_OWNER_LABEL", "value", "OWNER"));
        }
        out.add("roles", roles);
        JsonArray uses = J.arr(J.obj("use", "CARSHARE", "status", licensed(u) ? "APPROVED" : "DRIVER_LICENSE_UNVERIFIED", "programs", new JsonArray()));
        if (J.str(u, "uber_driver_id") != null) {
            uses.add(J.obj("use", "RIDESHARE", "status", "APPROVED", "programs", J.arr(J.obj("program", "DRIVE_WITH_UBER", "status", "APPROVED", "criteria", new JsonArray()))));
        }
        out.add("uses", uses);
        JsonArray cards = new JsonArray();
        for (JsonObject c : s.cardsOf(id)) cards.add(card(c, u));
        out.add("payment_cards", cards);
        out.addProperty("is_tlc_approved", J.bool(u, "is_tlc_approved"));
        JsonObject marketing = out.has("marketing") ? out.getAsJsonObject("marketing") : new JsonObject();
        J.put(marketing, "referral_link", "https://links.carshare.example/invite/" + id);
        out.add("marketing", marketing);
        return out;
    }

    static boolean licensed(JsonObject u) {
        JsonObject dl = J.o(u, "driver_license");
        return dl != null && J.str(dl, "number") != null;
    }

    static JsonObject expandedUser(Store s, JsonObject u) {
        return user(s, u, false);
    }

    static JsonObject tinyUser(Store s, JsonObject u) {
        JsonObject n = name(u);
        String id = J.str(u, "id");
        return J.obj("user_id", id, "first_name", J.str(n, "first"), "last_name", J.str(n, "last"), "full_name", J.str(n, "full"),
                "email", J.str(u, "email"), "phone_number", J.str(u, "phone_number"), "photo_url", J.str(u, "photo"),
                "cdn_photo_url", J.str(u, "photo"), "number_of_rentals", completedTrips(s, id),
                "average_renter_rating", rating(s, id, "renter"), "average_owner_rating", rating(s, id, "owner"),
                "uber_driver_id", J.str(u, "uber_driver_id"), "uber_eligibility_revoked", 0);
    }

    /** Mean score of the feedback others left about this user (as renter or as owner), or null. */
    static Double rating(Store s, String userId, String as) {
        double sum = 0;
        int n = 0;
        for (JsonObject t : s.trips.values()) {
            JsonObject f = "renter".equals(as) ? J.o(t, "owner_feedback") : J.o(t, "renter_feedback");
            String who = "renter".equals(as) ? J.str(t, "renter_id") : J.str(t, "owner_id");
            if (f != null && userId.equals(who)) {
                sum += TripRoutes.score(f);
                n++;
            }
        }
        return n == 0 ? null : J.round(sum / n);
    }

    static JsonObject smallUser(Store s, JsonObject u) {
        JsonObject out = tinyUser(s, u);
        String id = J.str(u, "id");
        JsonObject addr = J.o(u, "address");
        JsonObject dl = J.o(u, "driver_license");
        JsonObject dln = J.o(dl, "name");
        J.put(out, "username", J.str(u, "email"));
        J.put(out, "account_type", J.strings(u, "roles").contains("OWNER") ? "owner" : "renter");
        J.put(out, "car_owner", s.carsOf(id).isEmpty() ? 0 : 1);
        J.put(out, "is_active_owner", s.carsOf(id).isEmpty() ? 0 : 1);
        J.put(out, "has_agreed_to_terms", J.bool(u, "tos_accepted") ? 1 : 0);
        J.put(out, "first_time_renter", completedTrips(s, id) == 0 ? 1 : 0);
        J.put(out, "create_date", J.str(u, "created_at"));
        J.put(out, "location_city", J.str(addr, "locality"));
        J.put(out, "location_state", J.str(addr, "subdivision"));
        J.put(out, "location_zipcode", J.str(addr, "postcode"));
        J.put(out, "location_country", J.str(addr, "country"));
        J.put(out, "license_number", J.str(dl, "number"));
        J.put(out, "license_country", J.str(J.o(dl, "issuer"), "country"));
        J.put(out, "license_state", J.str(J.o(dl, "issuer"), "subdivision"));
        J.put(out, "license_state_code", J.str(J.o(dl, "issuer"), "subdivision"));
        J.put(out, "license_expiry", J.str(dl, "expires_on"));
        J.put(out, "license_first_name", J.str(dln, "first"));
        J.put(out, "license_last_name", J.str(dln, "last"));
        J.put(out, "date_of_birth", J.str(dl, "date_of_birth"));
        J.put(out, "dob", J.str(dl, "date_of_birth"));
        J.put(out, "jalrator_submitted", J.bool(u, "jalrator_submitted") ? 1 : 0);
        J.put(out, "drc_status", licensed(u) ? "approved" : "unverified");
        J.put(out, "invite_url", "https://links.carshare.example/invite/" + id);
        JsonArray payments = new JsonArray();
        for (JsonObject c : s.cardsOf(id)) payments.add(payment(c));
        out.add("payments", payments);
        List<JsonObject> owned = s.carsOf(id);
        if (!owned.isEmpty()) out.add("owned_car", microCar(s, owned.get(0)));
        return out;
    }

    // ---- payment cards

    static JsonObject card(JsonObject c, JsonObject u) {
        String brand = J.str(c, "brand", "UNKNOWN");
        String funding = J.str(c, "funding", "CREDIT");
        return J.obj("card_id", J.str(c, "id"), "primary_card", J.bool(c, "primary"), "created_at", J.str(c, "created_at"),
                "customer_id", "cus_" + J.str(c, "user_id"), "expiration_month", J.str(c, "exp_month"),
                "expiration_year", J.str(c, "exp_year"), "full_name", u == null ? null : J.str(name(u), "full"),
                "email", J.str(u, "email"), "declines", 0, "last4", J.str(c, "last4"),
                "brand", J.obj("label_id", "CARD_BRAND_" + brand + "_LABEL", "value", brand),
                "funding", J.obj("label_id", "CARD_FUNDING_" + funding + "_LABEL", "value", funding),
                "address", J.o(u, "address"));
    }

    static JsonObject payment(JsonObject c) {
        return J.obj("payment_id", J.str(c, "id"), "card_type", J.str(c, "brand"), "card_label", J.str(c, "label"),
                "default_card", J.bool(c, "primary") ? 1 : 0, "expiry", J.str(c, "exp_month") + "/" + J.str(c, "exp_year"),
                "masked_number", "**** " + J.str(c, "last4"), "funding", J.str(c, "funding", "CREDIT").toLowerCase(), "apple_pay", 0);
    }

    // ---- cars

    static double[] position(JsonObject car) {
        JsonObject p = J.o(car, "position");
        JsonObject l = J.o(car, "location");
        JsonObject src = p != null ? p : l;
        return new double[] {J.num(src, "lat", 0), J.num(src, "lng", 0)};
    }

    static JsonObject place(JsonObject car) {
        JsonObject l = J.o(car, "location");
        return J.obj("type", "HOME",
                "address", J.obj("street_address", J.str(l, "street_address"), "locality", J.str(l, "locality"),
                        "subdivision", J.str(l, "subdivision"), "postcode", J.str(l, "postcode"), "country", J.str(l, "country")),
                "geopoint", J.obj("lat", J.num(l, "lat", 0), "lon", J.num(l, "lng", 0)),
                "parking_is_dedicated", J.bool(l, "parking_is_dedicated"), "parking_radius", (int) J.num(l, "parking_radius", 100),
                "parking_type", J.str(l, "parking_type", "STREET"), "pickup_instructions", J.str(l, "pickup_instructions"),
                "return_instructions", J.str(l, "return_instructions"));
    }

    private static String title(String s) {
        return s == null || s.isEmpty() ? s : s.charAt(0) + s.substring(1).toLowerCase().replace('_', ' ');
    }

    static JsonObject car(Store s, JsonObject c) {
        String id = J.str(c, "id");
        JsonObject owner = s.users.get(J.str(c, "owner_id"));
        JsonObject market = s.marketOf(c);
        String transmission = J.str(c, "transmission", "AUTOMATIC");
        JsonArray features = new JsonArray();
        for (String f : J.strings(c, "features")) {
            features.add(J.obj("label_id", f, "name", title(f.replace("CAR_FEATURE_", "").replace("_LABEL", ""))));
        }
        JsonObject rating = J.o(c, "rating");
        double[] pos = position(c);
        String channel = J.str(c, "connectivity", "NONE");
        JsonArray uses = new JsonArray();
        for (String u : J.strings(c, "uses").isEmpty() ? List.of("CARSHARE") : J.strings(c, "uses")) {
            uses.add(J.obj("label_id", "CAR_USE_" + u + "_LABEL", "value", u));
        }
        JsonObject zone = J.obj("id", J.str(market, "id") + "-z1", "name", J.str(market, "name"),
                "abbreviation", J.str(market, "abbreviation"),
                "group", J.obj("id", J.str(market, "id") + "-g1", "name", J.str(market, "name"), "market", market(market)));
        String status = J.str(c, "status", "ACTIVE");
        return J.obj("id", id, "name", J.str(c, "name"), "make", J.str(c, "make"), "model", J.str(c, "model"),
                "year", J.str(c, "year"), "color", J.str(c, "color"), "trim", J.str(c, "trim"), "vin", J.str(c, "vin"),
                "getaround_category", J.str(c, "category"), "size", J.str(c, "size"), "style", J.str(c, "style"),
                "description", J.str(c, "description"), "photos", J.a(c, "photos"),
                "primary_photo", J.a(c, "photos").size() > 0 ? J.a(c, "photos").get(0).getAsString() : null,
                "status", J.obj("value", status, "label", "CAR_STATUS_" + status + "_LABEL", "reasons", new JsonArray()),
                "time_zone", J.str(c, "time_zone", J.str(market, "timezone")),
                "registration", J.obj("country", J.str(J.o(c, "location"), "country"), "license_plate", J.str(c, "license_plate"),
                        "subdivison", J.str(J.o(c, "location"), "subdivision")),
                "equipment", J.obj("doors", (int) J.num(c, "doors", 4), "seats", (int) J.num(c, "seats", 5),
                        "fuel_type", J.str(c, "fuel_type", "regular"), "engine_type", J.str(c, "engine_type"),
                        "is_automatic", "AUTOMATIC".equals(transmission), "is_manual", "MANUAL".equals(transmission),
                        "transmission", J.obj("label_id", "CAR_TRANSMISSION_" + transmission + "_LABEL", "name", transmission),
                        "driven_wheels", J.obj("label_id", "CAR_DRIVEN_WHEELS_" + J.str(c, "driven_wheels", "FWD") + "_LABEL",
                                "name", J.str(c, "driven_wheels", "FWD"))),
                "features", features,
                "feedback_rating", J.obj("stars_rating", rating == null ? null : J.num(rating, "stars", 0),
                        "rating_count", rating == null ? 0 : (int) J.num(rating, "count", 0),
                        "is_new", rating == null || J.num(rating, "count", 0) < 3, "stars_summary", starsSummary(rating)),
                "home_location", place(c),
                "last_waypoint", J.obj("geopoint", J.obj("lat", pos[0], "lon", pos[1]), "recorded_at", J.str(c, "position_at", J.time(s.now())),
                        "source", "CONNECT", "sensors", new JsonArray()),
                "owner", owner == null ? null : expandedUser(s, owner),
                "connectivity", J.obj("primary_connected_channel", "NONE".equals(channel) ? null : channel,
                        "connected_channels", "NONE".equals(channel) ? new JsonArray() : J.arr(channel),
                        "local_connectivity_channels", J.bool(c, "ble") ? J.arr("CONNECT_BLUETOOTH") : new JsonArray(),
                        "primary_local_connectivity_channel", J.bool(c, "ble") ? "CONNECT_BLUETOOTH" : null),
                "fuel", J.obj("tank_volumes", J.obj("percent", (int) J.num(c, "fuel_percent", 100), "updated_at", J.str(c, "position_at"))),
                "zone", zone, "uses", uses, "minimum_duration", "PT" + (int) J.num(c, "minimum_hours", 1) + "H",
                "physical_key", J.o(c, "physical_key"), "in_mvp", false, "created_at", J.str(c, "created_at"), "updated_at", J.str(c, "updated_at"));
    }

    /** The shares of the car's ratings (by_star: how many of each, one star first), in whole percents. */
    private static JsonObject starsSummary(JsonObject rating) {
        JsonArray byStar = rating != null && rating.has("by_star") ? rating.getAsJsonArray("by_star") : new JsonArray();
        double total = 0;
        for (JsonElement n : byStar) total += n.getAsDouble();
        JsonObject out = new JsonObject();
        for (int star = 1; star <= 5; star++) {
            double n = star <= byStar.size() ? byStar.get(star - 1).getAsDouble() : 0;
            out.addProperty(star + "_star_percentage", total == 0 ? 0 : Math.round(100 * n / total));
        }
        return out;
    }

    static JsonObject smallCar(Store s, JsonObject c) {
        JsonObject out = tinyCar(s, c);
        JsonObject owner = s.users.get(J.str(c, "owner_id"));
        JsonObject rating = J.o(c, "rating");
        JsonObject l = J.o(c, "location");
        JsonArray rules = new JsonArray();
        if ("MANUAL".equals(J.str(c, "transmission"))) rules.add(J.obj("rule_type", "MANUAL_TRANSMISSION"));
        rules.add(J.obj("rule_type", J.strings(c, "features").contains("CAR_FEATURE_PET_FRIENDLY_LABEL") ? "PETS_ALLOWED" : "PETS_NOT_ALLOWED"));
        if ("STREET".equals(J.str(l, "parking_type"))) rules.add(J.obj("rule_type", "STREET_PARKING"));
        String fuel = J.str(c, "fuel_type", "regular");
        if ("premium".equals(fuel)) rules.add(J.obj("rule_type", "PREMIUM_FUEL"));
        if ("diesel".equals(fuel)) rules.add(J.obj("rule_type", "DIESEL_FUEL"));
        J.put(out, "owner_id", J.str(c, "owner_id"));
        J.put(out, "owner_name", owner == null ? null : J.str(name(owner), "masked"));
        J.put(out, "owner_photo", J.str(owner, "photo"));
        J.put(out, "cdn_owner_photo", J.str(owner, "photo"));
        J.put(out, "transmission", J.str(c, "transmission", "AUTOMATIC").toLowerCase());
        J.put(out, "fuel", fuel);
        J.put(out, "type", J.str(c, "category"));
        J.put(out, "postcode", J.str(l, "postcode"));
        J.put(out, "city", J.str(l, "locality"));
        J.put(out, "country", J.str(l, "country"));
        J.put(out, "information", J.str(c, "description"));
        // The legacy car names its features in words (the app shows them as they come), where the car's view gives their label ids.
        JsonObject words = J.o(J.o(s.strings, "mobile"), "en-US");
        J.put(out, "features", String.join(",", J.strings(c, "features").stream().map(f -> J.str(words, f, f)).toList()));
        J.put(out, "average_rating", rating == null ? null : J.num(rating, "stars", 0));
        J.put(out, "number_of_ratings", rating == null ? 0 : (int) J.num(rating, "count", 0));
        J.put(out, "number_of_rentals", (int) s.trips.values().stream()
                .filter(t -> J.str(c, "id").equals(J.str(t, "car_id")) && t.has("ended_at")).count());
        J.put(out, "minimum_rental_duration", (float) J.num(c, "minimum_hours", 1));
        J.put(out, "parking_location_type", J.str(l, "parking_type", "STREET"));
        J.put(out, "parking_radius", J.num(l, "parking_radius", 100));
        J.put(out, "response_rate", 1.0);
        J.put(out, "response_time", 0.0);
        J.put(out, "getaway", 1);
        J.put(out, "security", 1);
        out.add("rules", rules);
        out.add("policies", new JsonArray());
        out.add("acknowledgements", new JsonArray());
        return out;
    }

    static JsonObject tinyCar(Store s, JsonObject c) {
        JsonObject out = microCar(s, c);
        double[] pos = position(c);
        JsonObject l = J.o(c, "location");
        J.put(out, "latitude", pos[0]);
        J.put(out, "longitude", pos[1]);
        J.put(out, "price_hourly", J.num(c, "price_hourly", 0));
        J.put(out, "price_daily", J.num(c, "price_daily", 0));
        J.put(out, "price_weekly", J.num(c, "price_weekly", 0));
        J.put(out, "street_address", J.str(l, "street_address"));
        J.put(out, "pickup_instructions", J.str(l, "pickup_instructions"));
        return out;
    }

    static JsonObject microCar(Store s, JsonObject c) {
        JsonArray photos = J.a(c, "photos");
        String first = photos.size() > 0 ? photos.get(0).getAsString() : null;
        StringBuilder all = new StringBuilder();
        for (JsonElement p : photos) all.append(all.length() == 0 ? "" : ",").append(p.getAsString());
        String channel = J.str(c, "connectivity", "NONE");
        return J.obj("car_id", J.str(c, "id"), "car_name", J.str(c, "name"), "make", J.str(c, "make"), "model", J.str(c, "model"),
                "year", J.str(c, "year"), "license_plate", J.str(c, "license_plate"), "status", J.str(c, "status", "ACTIVE"),
                "timezone", J.str(c, "time_zone", J.str(s.marketOf(c), "timezone")),
                "photo_url", first, "cdn_photo_url", first, "photo_urls", all.toString(), "cdn_photo_urls", all.toString(),
                "carkit_enabled", channel.startsWith("CARKIT") ? 1 : 0, "toyota_bluetooth_enabled", "TOYOTA".equals(channel) ? 1 : 0,
                "is_uber_car", J.strings(c, "uses").contains("RIDESHARE") ? 1 : 0, "instant_rental", J.bool(c, "instant") ? 1 : 0);
    }

    // ---- markets

    static JsonObject market(JsonObject m) {
        JsonArray zones = new JsonArray();
        for (JsonElement z : J.a(m, "zones")) zones.add(zone(m, z.getAsJsonObject()));
        JsonObject c = J.o(m, "center");
        return J.obj("id", J.str(m, "id"), "abbreviation", J.str(m, "abbreviation"), "name", J.str(m, "name"),
                "radius_miles", J.num(m, "radius_miles", 25), "center", J.obj("lat", J.num(c, "lat", 0), "lon", J.num(c, "lon", 0)),
                "region", J.str(m, "region"), "timezone", J.str(m, "timezone"), "country", J.str(m, "country"), "zones", zones);
    }

    static JsonObject zone(JsonObject m, JsonObject z) {
        return J.obj("id", J.str(z, "id"), "name", J.str(z, "name"), "abbreviation", J.str(z, "abbreviation"),
                "market_id", J.str(m, "id"), "group", J.str(m, "abbreviation"), "launch_status", "LAUNCHED",
                "modes", J.arr("CARSHARE"), "postcodes", J.a(z, "postcodes"), "delivery_enabled", 0,
                "dynamic_pricing_enabled", 0, "max_booking_duration_days", 30, "max_lead_duration_days", 90);
    }

    static JsonObject legacyMarket(JsonObject m) {
        JsonObject out = market(m);
        for (String k : new String[] {"center", "radius_miles", "timezone"}) out.remove(k);
        return out;
    }

    // ---- trips

    /** ISO period of a duration in hours and minutes, e.g. "PT4H" or "PT1H30M"; negative ones are "PT0H". */
    static String period(Duration d) {
        long minutes = Math.max(0, d.toMinutes());
        return "PT" + minutes / 60 + "H" + (minutes % 60 == 0 ? "" : minutes % 60 + "M");
    }

    /** Inspections the trip still needs: a walkaround at the start and at the end, fuel at the end. */
    static JsonArray inspectionsRequired(Store s, JsonObject t) {
        JsonArray out = new JsonArray();
        Store.TripState st = s.state(t);
        if (!"ACTIVE".equals(st.summary) && !"UPCOMING".equals(st.summary)) return out;
        String[][] needed = {{"START_OF_TRIP", "WALK_AROUND_PHOTO"}, {"END_OF_TRIP", "WALK_AROUND_PHOTO"}, {"END_OF_TRIP", "FUEL"}};
        for (String[] n : needed) {
            boolean done = false;
            for (JsonElement e : J.a(t, "inspections")) {
                JsonObject i = e.getAsJsonObject();
                if (n[0].equals(J.str(i, "context")) && n[1].equals(J.str(J.o(i, "report"), "type"))) done = true;
            }
            if (!done) out.add(J.obj("context", n[0], "report_type", n[1]));
        }
        return out;
    }

    static JsonArray policyRules(Store s, JsonObject car, Instant start, Instant end) {
        long days = Math.max(1, (Duration.between(start, end).toHours() + 23) / 24);
        int perDay = (int) J.num(car, "miles_per_day", 200);
        JsonObject miles = J.obj("value", String.valueOf(perDay * days), "distance_unit", "MILE",
                "distance_unit_label_id", "DISTANCE_UNIT_MILE_LABEL", "distance_unite_plural_label_id", "DISTANCE_UNIT_MILES_LABEL");
        return J.arr(
                J.obj("id", "pr-mileage", "policy_name", "MILEAGE", "rule_name", "MILEAGE_LIMIT", "name_label", "POLICY_MILEAGE_LABEL",
                        "description_label", "POLICY_MILEAGE_DESCRIPTION_LABEL", "requires_acknowledgement", true,
                        "distance_allowed", miles, "interpolation_dictionary", J.obj("distance_allowed", J.str(miles, "value"), "distance_units", "miles"),
                        "display_order", J.obj("on_checkout", 1, "on_quote", 1, "on_trip", 1)),
                J.obj("id", "pr-fuel", "policy_name", "REFUELING", "rule_name", "FUEL_RETURN_SAME_LEVEL", "name_label", "POLICY_FUEL_LABEL",
                        "description_label", "POLICY_FUEL_DESCRIPTION_LABEL", "requires_acknowledgement", true,
                        "currency", s.currency(car), "price_per_volume_unit", J.money(s.setting("fuel_price_per_gallon", 5)),
                        "volume_unit", "GALLON", "display_order", J.obj("on_checkout", 2, "on_quote", 2, "on_trip", 2)));
    }

    /**
     * A per-trip Bluetooth credential for cars with a BLE module, derived from the trip and the
     * car's key, shown to the renter from an hour before the start while the trip is live.
     */
    static JsonObject bluetoothCredential(Store s, JsonObject t, JsonObject car) {
        if (!J.bool(car, "ble") || !("ACTIVE".equals(s.state(t).summary)
                || "RENTER_TRIP_STARTING_SOON".equals(s.state(t).value))) {
            return null;
        }
        String seed = J.str(t, "id") + "|" + J.str(car, "id") + "|" + J.str(t, "starts_at");
        return J.obj("type", "CONNECT", "advertising_id", Pricing.hash("adv|" + J.str(car, "id")).substring(0, 12),
                "encrypted_blob", Pricing.hash("blob|" + seed), "sequence", J.a(t, "commands_sent").size() + 1,
                "user_encryption_key", Pricing.hash("enc|" + seed), "user_signing_key", Pricing.hash("sig|" + seed));
    }

    static JsonObject trip(Store s, JsonObject t, String viewerId) {
        JsonObject car = s.car(J.str(t, "car_id"));
        Store.TripState st = s.state(t);
        Instant start = J.time(t, "starts_at");
        Instant end = J.time(t, "ends_at");
        boolean renter = J.str(t, "renter_id").equals(viewerId);
        boolean owner = J.str(t, "owner_id").equals(viewerId);
        JsonObject renterUser = s.users.get(J.str(t, "renter_id"));
        JsonArray inspections = new JsonArray();
        for (JsonElement e : J.a(t, "inspections")) inspections.add(inspection(s, e.getAsJsonObject(), null));
        String changedAt = J.str(t, "canceled_at", J.str(t, "ended_at", J.str(t, "started_at", J.str(t, "created_at"))));
        JsonObject status = J.obj("renter", J.obj("value", st.value, "updates_allowed", renter ? st.allowed : List.of(),
                "changed_at", changedAt, "changed_by_role", J.str(t, "changed_by_role", "RENTER"),
                "changed_by_user_id", J.str(t, "changed_by_user_id", J.str(t, "renter_id")), "reason", J.str(t, "cancel_reason")));
        Instant started = J.time(t, "started_at");
        Instant ended = J.time(t, "ended_at");
        JsonObject route = J.obj("started_at", J.str(t, "started_at"), "ended_at", J.str(t, "ended_at"),
                "duration", started == null ? null : period(Duration.between(started, ended != null ? ended : s.now())));
        JsonObject out = J.obj("id", J.str(t, "id"), "deprecated_rental_id", J.str(t, "id"), "car", car(s, car),
                "status", status, "policy_rules", policyRules(s, car, start, end), "inspections", inspections, "route", route,
                "start_location", place(car), "end_location", place(car),
                "reservation", J.obj("starts_at", J.str(t, "starts_at"), "ends_at", J.str(t, "ends_at"),
                        "duration", period(Duration.between(start, end)),
                        "lead_time", period(Duration.between(J.time(t, "created_at"), start))),
                "use", J.str(t, "use", "CARSHARE"), "renter", renterUser == null ? null : expandedUser(s, renterUser),
                "inspections_required", inspectionsRequired(s, t),
                "protection_plan_type", J.str(J.o(t, "quote"), "protection_plan_type"),
                "includes_roadside_assistance", !"STANDARD".equals(J.str(J.o(t, "quote"), "protection_plan_type")),
                "rebooked_from_trip", t.has("rebooked_from_trip_id") ? J.obj("id", J.str(t, "rebooked_from_trip_id")) : null,
                "renter_feedback", feedback(s, t, "renter_feedback"), "owner_trip_feedback", feedback(s, t, "owner_feedback"));
        if (renter) {
            out.add("renter_statement", Pricing.statement(s, t));
            out.addProperty("total_price", Pricing.tripTotal(t));
            J.put(out, "bluetooth_credential", bluetoothCredential(s, t, car));
        }
        if (owner) out.add("owner_statement", Pricing.ownerStatement(s, t));
        return out;
    }

    static JsonObject feedback(Store s, JsonObject t, String key) {
        JsonObject f = J.o(t, key);
        if (f == null) return null;
        JsonObject out = f.deepCopy();
        JsonObject renter = s.users.get(J.str(t, "renter_id"));
        if (renter != null) out.add("renter", expandedUser(s, renter));
        return out;
    }

    static JsonObject inspection(Store s, JsonObject i, JsonObject trip) {
        JsonObject out = i.deepCopy();
        JsonObject u = s.users.get(J.str(i, "user_id"));
        out.remove("user_id");
        if (u != null) out.add("user", expandedUser(s, u));
        if (trip != null) out.add("trip", J.obj("id", J.str(trip, "id")));
        // The inspected car, by id (the app keeps an inspection only with its car's id).
        String carId = trip != null ? J.str(trip, "car_id") : J.str(i, "car_id");
        if (carId != null) out.add("car", J.obj("id", carId));
        return out;
    }

    /** SmallRental: the legacy shape of a trip. */
    static JsonObject smallRental(Store s, JsonObject t, String viewerId) {
        JsonObject car = s.car(J.str(t, "car_id"));
        Store.TripState st = s.state(t);
        Instant start = J.time(t, "starts_at");
        Instant end = J.time(t, "ends_at");
        JsonObject renter = s.users.get(J.str(t, "renter_id"));
        JsonObject owner = s.users.get(J.str(t, "owner_id"));
        JsonObject l = J.o(car, "location");
        JsonObject out = J.obj("rental_id", J.str(t, "id"), "request_id", J.str(t, "id"), "bundle_id", J.str(t, "bundle_id"),
                "pickup_date", J.str(t, "starts_at"), "dropoff_date", J.str(t, "ends_at"), "create_date", J.str(t, "created_at"),
                "canceled_at", J.str(t, "canceled_at"), "active", "ACTIVE".equals(st.summary) || "UPCOMING".equals(st.summary) ? 1 : 0,
                "status", st.summary.toLowerCase(), "trip_state_group", st.group, "lifecycle_stage", st.value,
                "rental_purpose", J.str(t, "use", "CARSHARE").toLowerCase(), "strain", J.str(t, "use", "CARSHARE"),
                "total_price", Pricing.tripTotal(t), "owner_commission", Pricing.ownerEarnings(s, t),
                "street_address", J.str(l, "street_address"), "pickup_instructions", J.str(l, "pickup_instructions"),
                "car", tinyCar(s, car), "renter", renter == null ? null : tinyUser(s, renter), "owner", owner == null ? null : tinyUser(s, owner),
                "owner_feedback_status", t.has("owner_feedback") ? "COMPLETED" : "PENDING",
                "distrusted_by_owner", "DISTRUST".equals(J.str(J.o(t, "owner_feedback"), "owner_trust_status")),
                "include_fuel_inspection", 1, "lock_end_date", J.time(end.plus(Duration.ofMinutes(30))),
                "timestamps", J.obj("renter_trip_start_lock_unlock", J.time(start.minus(Duration.ofMinutes(15))),
                        "renter_trip_end_lock_unlock", J.time(end.plus(Duration.ofMinutes(30))),
                        "renter_trip_start_locate_car", J.time(start.minus(Duration.ofHours(1))),
                        "renter_trip_end_locate_car", J.time(end.plus(Duration.ofMinutes(30))),
                        "owner_trip_start_no_locate", J.time(start), "owner_trip_end_no_locate", J.time(end),
                        "renter_trip_extend_deadline", J.time(end)));
        if (viewerId != null && (viewerId.equals(J.str(t, "renter_id")) || viewerId.equals(J.str(t, "owner_id")))) {
            out.add("receipt", Pricing.tripReceipt(s, t));
        }
        return out;
    }

    // ---- car commands

    static JsonObject command(Store s, JsonObject cmd) {
        JsonObject out = cmd.deepCopy();
        JsonObject u = s.users.get(J.str(cmd, "user_id"));
        out.remove("user_id");
        out.remove("car_id");
        if (u != null) out.add("user", expandedUser(s, u));
        return out;
    }
}
