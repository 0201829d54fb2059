package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubs.backend.BackendServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's REST backend (see BackendServer): the places lookups that the
 * Places stand-in (stubs/java/com/google/android/libraries/places) asks in place of Google's Places
 * service. The places are the ones this backend knows: its markets, their zones' postcodes, and the
 * addresses of its cars and users. GET /places/autocomplete?input=&types=&countries= finds those
 * whose text holds each typed word at a word's start; GET /places/{place_id} answers one's details.
 */
final class PlaceRoutes {
    private PlaceRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("GET", "/places/autocomplete", r -> {
            String input = r.q("input");
            if (input == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "input is required");
            List<String> types = r.qList("types");
            List<String> countries = r.qList("countries");
            JsonArray out = new JsonArray();
            for (JsonObject place : places(st).values()) {
                // Predictions come back in the order places() builds them (markets, then
                // postcodes, then cars' and users' addresses), and the search stops at the first
                // five matches; Google's Places service ranks its predictions by relevance
                // instead.
                if (out.size() == 5) break;
                String text = J.str(place, "primary_text") + ", " + J.str(place, "secondary_text");
                if (!matches(text, input) || (!countries.isEmpty() && countries.stream().noneMatch(c -> c.equalsIgnoreCase(J.str(place, "country"))))) continue;
                boolean address = J.contains(J.a(place, "types"), "street_address");
                if (types.contains("address") && !address || types.contains("(regions)") && address) continue;
                out.add(J.obj("place_id", J.str(place, "id"), "full_text", text, "primary_text", J.str(place, "primary_text"),
                        "secondary_text", J.str(place, "secondary_text"), "types", J.a(place, "types")));
            }
            return J.obj("predictions", out);
        });
        s.route("GET", "/places/{place_id}", r -> {
            JsonObject place = places(st).get(r.p("place_id"));
            if (place == null) throw new ApiError(404, "NOT_FOUND_ERROR", "No place " + r.p("place_id"));
            return place;
        });
    }

    /** Each typed word starts a word of the text (case aside). */
    private static boolean matches(String text, String input) {
        List<String> words = List.of(text.toLowerCase(Locale.US).split("[^\\p{Alnum}]+"));
        for (String typed : input.toLowerCase(Locale.US).split("[^\\p{Alnum}]+")) {
            if (!typed.isEmpty() && words.stream().noneMatch(w -> w.startsWith(typed))) return false;
        }
        return true;
    }

    /** The places known now, by id: markets, zones' postcodes, then cars' and users' addresses (one place an address). */
    private static Map<String, JsonObject> places(Store st) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        Map<String, JsonObject> postcodes = new LinkedHashMap<>();
        for (JsonObject m : st.markets.values()) {
            JsonObject center = J.o(m, "center");
            String region = J.str(m, "region");
            String country = J.str(m, "country");
            add(out, place("market-" + J.str(m, "id"), J.str(m, "name"), region + ", " + country,
                    J.str(m, "name") + ", " + region + ", " + country, country, center, J.arr("locality", "political"),
                    J.arr(part(J.str(m, "name"), "locality"), part(region, "administrative_area_level_1"), part(country, "country"))));
            JsonArray zones = J.a(m, "zones");
            for (int i = 0; zones != null && i < zones.size(); i++) {
                for (String code : J.strings(zones.get(i).getAsJsonObject(), "postcodes")) {
                    JsonObject p = place("postcode-" + code, code, J.str(m, "name") + ", " + region + ", " + country,
                            J.str(m, "name") + ", " + region + " " + code + ", " + country, country, center, J.arr("postal_code"),
                            J.arr(part(code, "postal_code"), part(J.str(m, "name"), "locality"),
                                    part(region, "administrative_area_level_1"), part(country, "country")));
                    add(out, p);
                    postcodes.put(code, p);
                }
            }
        }
        for (JsonObject car : st.cars.values()) add(out, address("car-" + J.str(car, "id"), J.o(car, "location"), postcodes));
        for (JsonObject user : st.users.values()) add(out, address("user-" + J.str(user, "id"), J.o(user, "address"), postcodes));
        return out;
    }

    private static void add(Map<String, JsonObject> places, JsonObject place) {
        if (place == null) return;
        for (JsonObject known : places.values()) {
            if (J.str(known, "formatted_address").equals(J.str(place, "formatted_address"))) return;
        }
        places.put(J.str(place, "id"), place);
    }

    /** A street address (street_address, locality, subdivision, postcode, country); where it gives no lat/lng, its postcode's. */
    private static JsonObject address(String id, JsonObject a, Map<String, JsonObject> postcodes) {
        if (a == null || J.str(a, "street_address") == null) return null;
        String street = J.str(a, "street_address");
        String city = J.str(a, "locality");
        String region = J.str(a, "subdivision");
        String code = J.str(a, "postcode");
        String country = J.str(a, "country", "US");
        JsonObject location = a.has("lat") ? J.obj("lat", J.num(a, "lat", 0), "lng", J.num(a, "lng", 0))
                : postcodes.containsKey(code) ? J.o(postcodes.get(code), "location") : null;
        int space = street.indexOf(' ');
        boolean numbered = space > 0 && Character.isDigit(street.charAt(0));
        List<JsonObject> parts = new ArrayList<>();
        if (numbered) parts.add(part(street.substring(0, space), "street_number"));
        parts.add(part(numbered ? street.substring(space + 1) : street, "route"));
        parts.add(part(city, "locality"));
        parts.add(part(region, "administrative_area_level_1"));
        parts.add(part(code, "postal_code"));
        parts.add(part(country, "country"));
        return place(id, street, city + ", " + region + ", " + country, street + ", " + city + ", " + region + " " + code + ", " + country,
                country, location, J.arr("street_address"), J.arr(parts.toArray()));
    }

    private static JsonObject place(String id, String primary, String secondary, String formatted, String country,
                                    JsonObject location, JsonArray types, JsonArray components) {
        JsonObject at = location == null ? null
                : J.obj("lat", J.num(location, "lat", 0), "lng", location.has("lng") ? J.num(location, "lng", 0) : J.num(location, "lon", 0));
        return J.obj("id", id, "name", primary, "primary_text", primary, "secondary_text", secondary, "formatted_address", formatted,
                "country", country, "location", at, "types", types, "address_components", components);
    }

    private static JsonObject part(String name, String type) {
        return J.obj("name", name, "short_name", name, "types", J.arr(type));
    }
}
