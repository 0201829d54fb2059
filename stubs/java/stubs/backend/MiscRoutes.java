package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's REST backend (see BackendServer): markets and cities, the
 * app's remote strings, photo and document uploads (with the upload URLs they hand out), host
 * earnings and monthly statements, the app's log sink, and the short links of the app's link domain.
 */
final class MiscRoutes {
    private MiscRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("GET", "/markets", r -> {
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject m : st.markets.values()) items.add(Views.market(m));
            JsonObject page = BackendServer.page(items, r, 100);
            page.addProperty("has_more", J.str(page, "has_more"));
            return page;
        });
        s.route("GET", "/api/markets", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : st.markets.values()) out.add(Views.legacyMarket(m));
            return J.obj("markets", out);
        });
        s.route("GET", "/api/markets/{market_id}", r -> Views.legacyMarket(st.market(r.p("market_id"))));
        s.route("GET", "/api/cities", r -> {
            Double lat = r.qNum("latitude");
            Double lng = r.qNum("longitude");
            List<JsonObject> cities = new ArrayList<>();
            for (JsonObject m : st.markets.values()) cities.add(city(m, lat, lng));
            if (lat != null && lng != null) cities.sort(Comparator.comparingDouble(c -> J.num(c, "distance", 0)));
            return J.obj("cities", cities);
        });
        s.route("GET", "/api/cities/{city_id}", r -> city(st.market(r.p("city_id")), r.qNum("latitude"), r.qNum("longitude")));
        s.route("GET", "/api/markets_dwu_weekly", r -> {
            Double lat = r.qNum("latitude");
            Double lng = r.qNum("longitude");
            if (lat == null || lng == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "latitude and longitude are required");
            for (JsonObject m : st.markets.values()) {
                JsonObject c = J.o(m, "center");
                double radius = J.num(m, "radius_miles", 25);
                if (J.miles(lat, lng, J.num(c, "lat", 0), J.num(c, "lon", 0)) > radius) continue;
                double dLat = radius / 69.0;
                double dLng = radius / (69.0 * Math.cos(Math.toRadians(J.num(c, "lat", 0))));
                return J.obj("name", J.str(m, "name"), "min_latitude", J.num(c, "lat", 0) - dLat, "max_latitude", J.num(c, "lat", 0) + dLat,
                        "min_longitude", J.num(c, "lon", 0) - dLng, "max_longitude", J.num(c, "lon", 0) + dLng,
                        "min_trip_duration", "PT1H", "max_trip_duration", "P30D", "min_lead_duration", "PT0H", "max_lead_duration", "P90D",
                        "weekly_incentive_display_text", J.str(m, "weekly_incentive"), "hourly_incentive_display_text", J.str(m, "hourly_incentive"));
            }
            throw new ApiError(404, "NOT_FOUND_ERROR", "No market here");
        });
        s.route("GET", "/apps/{app_id}/strings/{locale}", r -> {
            JsonObject app = J.o(st.strings, r.p("app_id"));
            if (app == null) throw new ApiError(404, "NOT_FOUND_ERROR", "No strings for " + r.p("app_id"));
            JsonObject forLocale = J.o(app, r.p("locale"));
            return forLocale != null ? forLocale : J.o(app, "en-US");
        });

        // Uploads: the upload URLs handed out point back here, under /uploads/.
        s.route("POST", "/photos/upload_request", r -> {
            String me = r.userId();
            int n = (int) J.num(r.json(), "number_of_uploads", 1);
            if (n < 1 || n > 50) throw new ApiError(400, "INVALID_REQUEST_ERROR", "1 to 50 uploads");
            String format = J.str(r.json(), "file_format", "jpeg");
            JsonArray out = new JsonArray();
            for (int i = 0; i < n; i++) out.add(slotView(r, newSlot(st, me, format)));
            return J.obj("upload_details", out);
        });
        s.route("POST", "/photos/upload_request/renew", r -> {
            String me = r.userId();
            JsonArray out = new JsonArray();
            for (String id : J.strings(r.json(), "upload_ids")) {
                JsonObject slot = st.uploads.get(id);
                if (slot == null || !me.equals(J.str(slot, "user_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No upload " + id);
                if (st.files.containsKey(id)) throw new ApiError(409, "CONFLICT_ERROR", "Upload " + id + " is done");
                slot.addProperty("expires_at", J.time(st.now().plus(Duration.ofMinutes(15))));
                out.add(slotView(r, slot));
            }
            return J.obj("upload_details", out);
        });
        s.route("POST", "/photos", r -> {
            JsonObject slot = newSlot(st, r.userId(), "jpeg");
            storePart(st, r, slot);
            return J.obj("url", r.origin() + "/uploads/" + J.str(slot, "id"));
        });
        s.route("GET", "/create_js_upload_url", r -> J.obj("result", r.origin() + "/uploads/" + J.str(newSlot(st, null, null), "id")));
        s.route("PUT", "/uploads/{upload_id}", r -> {
            JsonObject slot = openSlot(st, r.p("upload_id"));
            st.files.put(J.str(slot, "id"), r.body);
            String type = r.header("Content-Type");
            if (type != null) slot.addProperty("content_type", type);
            return new Reply(200, new byte[0], null);
        });
        s.route("POST", "/uploads/{upload_id}", r -> {
            JsonObject slot = openSlot(st, r.p("upload_id"));
            storePart(st, r, slot);
            return J.obj("info_key", J.str(slot, "id"));
        });
        s.route("GET", "/uploads/{upload_id}", r -> {
            byte[] data = st.files.get(r.p("upload_id"));
            if (data == null) throw new ApiError(404, "NOT_FOUND_ERROR", "Nothing uploaded there");
            return new Reply(200, data, J.str(st.uploads.get(r.p("upload_id")), "content_type", "application/octet-stream"));
        });
        s.route("POST", "/api/logs/write", r -> {
            JsonObject b = r.json();
            st.logs.add(J.obj("message", J.str(b, "message"), "tag", J.str(b, "tag"), "stack_trace", J.str(b, "stack_trace"),
                    "at", J.time(st.now())));
            return null;
        });

        // The link service's side of a short link: a redirect to the app link it stands for.
        s.route("GET", "/short_links/{domain}/{code}", r -> {
            String key = r.p("domain") + "/" + r.p("code");
            JsonObject link = st.shortLinks.get(key);
            if (link == null) throw new ApiError(404, "NOT_FOUND_ERROR", "No short link " + key);
            r.ex.getResponseHeaders().set("Location", J.str(link, "target"));
            return new Reply(302, null, null);
        });
        s.route("GET", "/users/{user_id}/owner_earnings", r -> earnings(st, r));
        s.route("GET", "/api/users/{user_id}/earnings/monthly_statement", r -> monthlyStatements(st, r));
    }

    private static JsonObject city(JsonObject m, Double lat, Double lng) {
        JsonObject c = J.o(m, "center");
        return J.obj("city_id", J.str(m, "id"), "name", J.str(m, "name"), "city", J.str(m, "name"), "state", J.str(m, "region"),
                "market_abbreviation", J.str(m, "abbreviation"), "latitude", J.num(c, "lat", 0), "longitude", J.num(c, "lon", 0),
                "radius", J.num(m, "radius_miles", 25), "country", J.str(m, "country"), "timezone", J.str(m, "timezone"),
                "distance", lat == null || lng == null ? null : J.round(J.miles(lat, lng, J.num(c, "lat", 0), J.num(c, "lon", 0))),
                "surrounding_cities", new JsonArray());
    }

    // ---- uploads

    private static JsonObject newSlot(Store st, String userId, String format) {
        JsonObject slot = J.obj("id", st.newId("up"), "user_id", userId, "created_at", J.time(st.now()),
                "expires_at", J.time(st.now().plus(Duration.ofMinutes(15))),
                "content_type", format == null ? null : "image/" + format.toLowerCase());
        st.uploads.put(J.str(slot, "id"), slot);
        return slot;
    }

    private static JsonObject slotView(Req r, JsonObject slot) {
        return J.obj("id", J.str(slot, "id"), "upload_url", r.origin() + "/uploads/" + J.str(slot, "id"),
                "url_expires_at", J.str(slot, "expires_at"));
    }

    /** An upload URL takes one file, before it expires. */
    private static JsonObject openSlot(Store st, String id) {
        JsonObject slot = st.uploads.get(id);
        if (slot == null) throw new ApiError(404, "NOT_FOUND_ERROR", "No upload " + id);
        if (st.files.containsKey(id)) throw new ApiError(409, "CONFLICT_ERROR", "Already uploaded");
        if (J.time(slot, "expires_at").isBefore(st.now())) throw new ApiError(403, "UPLOAD_URL_EXPIRED_ERROR", "The upload URL expired");
        return slot;
    }

    /** Keeps the first file part of a multipart/form-data body. */
    private static void storePart(Store st, Req r, JsonObject slot) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new ApiError(400, "INVALID_REQUEST_ERROR", "Send the file as multipart/form-data");
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, boundary, 0);
        if (start < 0) throw new ApiError(400, "INVALID_REQUEST_ERROR", "No parts");
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int next = indexOf(body, boundary, headersEnd);
        if (headersEnd < 0 || next < 0) throw new ApiError(400, "INVALID_REQUEST_ERROR", "Broken multipart body");
        String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) slot.addProperty("content_type", line.substring(13).trim());
        }
        st.files.put(J.str(slot, "id"), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- host earnings

    /**
     * One earning per hosted trip with money kept: the host's share of the rental, paid out three
     * days after the trip ends. PAID once that day has passed, PENDING before, PROCESSING while
     * the trip runs, CANCELED for trips canceled with a full refund.
     */
    static List<JsonObject> earningsOf(Store st, String ownerId) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate today = LocalDate.ofInstant(st.now(), ZoneOffset.UTC);
        for (JsonObject t : st.trips.values()) {
            if (!ownerId.equals(J.str(t, "owner_id"))) continue;
            double amount = Pricing.ownerEarnings(st, t);
            Instant end = t.has("canceled_at") ? J.time(t, "canceled_at") : t.has("ended_at") ? J.time(t, "ended_at") : J.time(t, "ends_at");
            LocalDate payout = LocalDate.ofInstant(end.plus(Duration.ofDays(3)), ZoneOffset.UTC);
            Store.TripState state = st.state(t);
            String status = amount <= 0 ? "CANCELED" : state.active() ? "PROCESSING"
                    : ("ENDED".equals(state.summary) || "CANCELED".equals(state.summary)) && payout.isBefore(today) ? "PAID" : "PENDING";
            out.add(J.obj("amount", amount, "currency", J.str(J.o(t, "quote"), "currency"), "status", status,
                    "payout_scheduled_on", payout.toString(), "category_label_id", "EARNINGS_CATEGORY_TRIP_LABEL",
                    "description_label_id", "EARNINGS_TRIP_DESCRIPTION_LABEL", "description_subtext_label_id", "EARNINGS_TRIP_SUBTEXT_LABEL",
                    "trip_id", J.str(t, "id"), "car_id", J.str(t, "car_id"), "ended_on", LocalDate.ofInstant(end, ZoneOffset.UTC).toString()));
        }
        out.sort(Comparator.comparing(o -> J.str(o, "payout_scheduled_on")));
        return out;
    }

    private static JsonObject earnings(Store st, Req r) {
        JsonObject u = r.self(r.p("user_id"));
        List<String> statuses = r.qList("status");
        String startsOn = r.q("starts_on");
        List<JsonElement> items = new ArrayList<>();
        double total = 0;
        String currency = "USD";
        for (JsonObject e : earningsOf(st, J.str(u, "id"))) {
            if (!statuses.isEmpty() && !statuses.contains(J.str(e, "status"))) continue;
            if (startsOn != null && J.str(e, "payout_scheduled_on").compareTo(startsOn) > 0) continue;
            total += J.num(e, "amount", 0);
            currency = J.str(e, "currency");
            items.add(e);
        }
        JsonObject page = BackendServer.page(items, r, 100);
        page.addProperty("total", J.round(total));
        page.addProperty("currency", currency);
        page.addProperty("trip_count", items.size());
        return page;
    }

    /** Ended hosted trips by month of their end, newest month first, per car with its trips. */
    private static JsonObject monthlyStatements(Store st, Req r) {
        JsonObject u = r.self(r.p("user_id"));
        List<String> carIds = r.qList("car_ids");
        Map<String, List<JsonObject>> byMonth = new LinkedHashMap<>();
        LocalDate today = LocalDate.ofInstant(st.now(), ZoneOffset.UTC);
        for (JsonObject e : earningsOf(st, J.str(u, "id"))) {
            if (J.num(e, "amount", 0) <= 0 || "PROCESSING".equals(J.str(e, "status"))) continue;
            if (!carIds.isEmpty() && !carIds.contains(J.str(e, "car_id"))) continue;
            byMonth.computeIfAbsent(J.str(e, "ended_on").substring(0, 7), k -> new ArrayList<>()).add(e);
        }
        List<String> months = new ArrayList<>(byMonth.keySet());
        months.sort(Comparator.reverseOrder());
        int page = r.qNum("page") == null ? 0 : r.qNum("page").intValue();
        int size = 12;
        JsonArray items = new JsonArray();
        for (int i = page * size; i < Math.min(months.size(), (page + 1) * size); i++) {
            String month = months.get(i);
            LocalDate first = LocalDate.parse(month + "-01");
            LocalDate last = first.plusMonths(1).minusDays(1);
            LocalDate paidOn = first.plusMonths(1).withDayOfMonth(15);
            Map<String, List<JsonObject>> byCar = new LinkedHashMap<>();
            double total = 0;
            for (JsonObject e : byMonth.get(month)) {
                byCar.computeIfAbsent(J.str(e, "car_id"), k -> new ArrayList<>()).add(e);
                total += J.num(e, "amount", 0);
            }
            JsonArray lines = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> c : byCar.entrySet()) {
                JsonArray children = new JsonArray();
                double carTotal = 0;
                for (JsonObject e : c.getValue()) {
                    children.add(J.obj("name", "Trip " + J.str(e, "trip_id"), "total", J.money(J.num(e, "amount", 0)),
                            "line_item_type", "TRIP", "category", "EARNINGS", "total_is_primary", 0));
                    carTotal += J.num(e, "amount", 0);
                }
                lines.add(J.obj("name", J.str(st.car(c.getKey()), "name"), "total", J.money(carTotal), "line_item_type", "CAR",
                        "category", "EARNINGS", "children", children, "total_is_primary", 1, "total_name", "Car total"));
            }
            items.add(J.obj("starts_on", first.toString(), "ends_on", last.toString(), "paid_on", paidOn.toString(),
                    "status", paidOn.isBefore(today) ? "PAID" : "PENDING", "car_ids", new ArrayList<>(byCar.keySet()),
                    "total", J.money(total), "total_earnings", J.money(total), "total_name", "Total earnings", "line_items", lines));
        }
        boolean more = (page + 1) * size < months.size();
        return J.obj("items", items, "cursor", more ? String.valueOf(page + 1) : null, "has_more", more ? 1 : 0);
    }
}
