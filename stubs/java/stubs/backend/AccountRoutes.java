package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.backend.BackendServer.ApiError;
import stubs.backend.BackendServer.Req;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's REST backend (see BackendServer): sign-in identities and
 * their tokens, users (swagger and legacy), payment cards, account merges, and the vendor calls
 * the account flows make (phone OTP, support-SDK token signing, insurance and car-maker links).
 */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        // Identity: the sign-in service's side, which hands the app the ID token it sends here.
        s.route("POST", "/identity/sign_up", r -> signUp(st, r));
        s.route("POST", "/identity/sign_in", r -> signIn(st, r));

        s.route("GET", "/users/me", r -> Views.user(st, r.user(), true));
        s.route("POST", "/users", r -> createUser(st, r));
        s.route("GET", "/users/sources", r -> J.obj("count", st.sources.size(), "items", st.sources));
        s.route("GET", "/users/{user_id}", r -> {
            JsonObject u = st.user(r.p("user_id"));
            return Views.user(st, u, u == r.user());
        });
        s.route("PATCH", "/users/{user_id}", r -> {
            JsonObject u = r.self(r.p("user_id"));
            updateUser(st, u, r.json());
            return Views.user(st, u, true);
        });
        s.route("POST", "/users/{user_id}/online_identifications", r -> {
            JsonObject u = r.self(r.p("user_id"));
            String token = r.header("X-Access-Token");
            if (token == null || token.isBlank()) throw new ApiError(400, "INVALID_REQUEST_ERROR", "X-Access-Token is required");
            // The external id is Pricing.hash of the access token, so the same person gets a new
            // id with each new token, and no Facebook lookup is made to find the real account id.
            JsonObject oi = J.obj("id", st.newId("oi"), "provider", "FACEBOOK", "external_id", Pricing.hash("fb|" + token),
                    "created_at", J.time(st.now()), "updated_at", J.time(st.now()),
                    "metadata", J.obj("has_trip_access", false));
            J.a(u, "online_identifications").add(oi);
            return oi;
        });
        s.route("GET", "/users/{user_id}/invoices", r -> invoices(st, r.self(r.p("user_id"))));
        s.route("GET", "/users/{user_id}/payment_cards", r -> {
            JsonObject u = r.self(r.p("user_id"));
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject c : st.cardsOf(J.str(u, "id"))) items.add(Views.card(c, u));
            return BackendServer.page(items, r, 100);
        });
        s.route("POST", "/users/{user_id}/payment_cards", r -> {
            JsonObject u = r.self(r.p("user_id"));
            return Views.card(addCard(st, u, J.str(r.json(), "card_token"), J.str(r.json(), "card_label")), u);
        });

        s.route("POST", "/user_merge_requests", r -> createMerge(st, r));
        s.route("GET", "/user_merge_requests/{request_id}", r -> mergeView(st, merge(st, r, r.p("request_id"))));
        s.route("POST", "/user_merge_requests/{umr_id}/actions", r -> mergeAction(st, r));

        s.route("POST", "/vendors/boku/{user_id}/send_otp", r -> {
            JsonObject u = r.self(r.p("user_id"));
            if (J.str(u, "phone_number") == null) throw new ApiError(400, "PHONE_NUMBER_MISSING_ERROR", "No phone number to verify");
            String otp = String.format("%04d", st.digits(4));  // the passcode screen takes four digits
            u.addProperty("otp", otp);
            // No SMS gateway here: the code goes to the server's log, where a tester reads it.
            System.out.println("[backend] OTP for " + J.str(u, "phone_number") + ": " + otp);
            return new JsonObject();
        });
        s.route("POST", "/vendors/boku/{user_id}/validate_otp", r -> {
            JsonObject u = r.self(r.p("user_id"));
            String sent = J.str(u, "otp");
            if (sent == null || !sent.equals(J.str(r.json(), "otp"))) {
                throw new ApiError(400, "PHONE_VERIFICATION_INCORRECT_OTP_ERROR", "Incorrect code");
            }
            u.remove("otp");
            u.addProperty("phone_number_verified", true);
            removeReason(u, "PHONE_VERIFICATION_REQUIRED");
            return new JsonObject();
        });
        s.route("POST", "/vendors/ujet/sign", r -> {
            JsonObject u = r.user();
            JsonObject payload = J.o(r.json(), "payload");
            if (payload == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "payload is required");
            // The SDK knows no one ("Mobile User - <date>"): the payload is signed for the signed-in user.
            J.put(payload, "identifier", J.str(u, "id"));
            J.put(payload, "name", J.str(Views.name(u), "full"));
            J.put(payload, "email", J.str(u, "email"));
            return J.obj("token", jwt(J.str(st.settings, "support_signing_secret", "support-secret"), payload, st.now()));
        });
        s.route("GET", "/vendors/axle/auth_uri", r -> {
            JsonObject u = r.user();
            String redirect = r.q("web_redirect_uri");
            if (redirect == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "web_redirect_uri is required");
            String state = Pricing.hash("axle|" + J.str(u, "id") + "|" + redirect);
            u.addProperty("insurance_link_state", state);
            // The link leads back to this server's own /vendors/axle/connect route, so the renter
            // never visits an insurer's site.
            return J.obj("auth_uri", r.origin() + "/vendors/axle/connect?state=" + state
                    + "&redirect_uri=" + java.net.URLEncoder.encode(redirect, StandardCharsets.UTF_8));
        });
        // The insurer's side of the link, once the renter has signed in there: the policy is linked
        // to the user the state was handed to, and the page goes back to the app's callback.
        s.route("GET", "/vendors/axle/connect", r -> {
            String state = r.q("state");
            JsonObject u = st.users.values().stream().filter(x -> state != null && state.equals(J.str(x, "insurance_link_state")))
                    .findFirst().orElseThrow(() -> new ApiError(404, "NOT_FOUND_ERROR", "No insurance link " + state));
            u.remove("insurance_link_state");
            // The policy is made up on the spot (carrier Axle, random digits) rather than read
            // from any insurer.
            u.add("insurance_policy", J.obj("carrier", "Axle", "policy_number", "POL-" + st.digits(8), "linked_at", J.time(st.now())));
            r.ex.getResponseHeaders().set("Location", r.q("redirect_uri") + "?result=linked");
            return new BackendServer.Reply(302, null, null);
        });
        s.route("GET", "/vendors/tesla/auth/{car_id}", r -> {
            JsonObject car = ownCar(st, r, r.p("car_id"));
            String state = Pricing.hash("tesla|" + J.str(car, "id") + "|" + st.secret(4));
            car.addProperty("vendor_state", state);
            // The authorize URI is on this server, not on Tesla's sign-in site, so no Tesla
            // account is involved.
            return J.obj("uri", r.origin() + "/vendors/tesla/oauth2/authorize?state=" + state);
        });
        s.route("POST", "/vendors/tesla/auth/{car_id}", r -> {
            JsonObject car = ownCar(st, r, r.p("car_id"));
            String uri = J.str(r.json(), "uri");
            String state = J.str(car, "vendor_state");
            // The callback is accepted when it only contains the saved state and some code=
            // parameter. No code is exchanged for tokens as in a real OAuth flow, and the car is
            // then simply marked TESLA.
            if (uri == null || state == null || !uri.contains("state=" + state) || !uri.contains("code=")) {
                throw new ApiError(400, "VENDOR_AUTHORIZATION_FAILED_ERROR", "The authorization did not complete");
            }
            car.remove("vendor_state");
            car.addProperty("connectivity", "TESLA");
            return null;
        });

        // Legacy users.
        s.route("POST", "/api/users", r -> legacyCreate(st, r));
        s.route("GET", "/api/users/{user_id}", r -> {
            JsonObject u = st.user(r.p("user_id"));
            JsonObject caller = r.user();
            return caller == u ? Views.smallUser(st, u) : Views.tinyUser(st, u);
        });
        s.route("PATCH", "/api/users/{user_id}", r -> {
            JsonObject u = r.self(r.p("user_id"));
            updateLegacy(st, u, r.json());
            return Views.smallUser(st, u);
        });
        s.route("GET", "/api/users/{user_id}/mutual_friends/{other_user_id}", r -> {
            JsonObject u = r.self(r.p("user_id"));
            JsonObject other = st.user(r.p("other_user_id"));
            Set<String> mine = contacts(st, J.str(u, "id"));
            JsonArray friends = new JsonArray();
            for (String id : contacts(st, J.str(other, "id"))) {
                if (mine.contains(id)) {
                    JsonObject f = st.users.get(id);
                    friends.add(J.obj("name", J.str(Views.name(f), "full"), "facebook_id", id, "photo_url", J.str(f, "photo")));
                }
            }
            return J.obj("friends", friends);
        });
        s.route("GET", "/api/users/{user_id}/tasks", r -> tasks(st, r.self(r.p("user_id"))));
        s.route("PATCH", "/api/users/{user_id}/link_uber_user", r -> {
            JsonObject u = r.self(r.p("user_id"));
            String ext = r.q("uber_external_id");
            if (ext == null) throw new ApiError(400, "INVALID_REQUEST_ERROR", "uber_external_id is required");
            for (JsonObject other : st.users.values()) {
                if (other != u && ext.equals(J.str(other, "uber_driver_id"))) {
                    throw new ApiError(409, "CONFLICT_ERROR", "This driver account is linked to another user");
                }
            }
            u.addProperty("uber_driver_id", ext);
            return J.obj("user_id", J.str(u, "id"), "uber_external_id", ext);
        });
        s.route("GET", "/api/users/{user_id}/international_verification", r -> {
            JsonObject u = r.self(r.p("user_id"));
            String passport = r.q("jalrator_passport_id");
            String license = r.q("jalrator_license_id");
            if (passport != null) u.addProperty("jalrator_passport_id", passport);
            if (license != null) u.addProperty("jalrator_license_id", license);
            boolean both = u.has("jalrator_passport_id") && u.has("jalrator_license_id");
            if (passport != null || license != null) u.addProperty("jalrator_submitted", true);
            if (both) {
                JsonObject dl = J.o(u, "driver_license");
                if (dl == null) u.add("driver_license", dl = J.obj("number", "INTL-" + J.str(u, "jalrator_license_id")));
                dl.addProperty("verified", true);
                removeReason(u, "INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED");
            }
            return J.obj("verification_status", both ? "APPROVED" : u.has("jalrator_submitted") ? "PENDING" : "NOT_STARTED");
        });
        s.route("GET", "/api/users/{user_id}/payments", r -> {
            JsonObject u = r.self(r.p("user_id"));
            JsonArray out = new JsonArray();
            for (JsonObject c : st.cardsOf(J.str(u, "id"))) out.add(Views.payment(c));
            return J.obj("payments", out);
        });
        s.route("POST", "/api/users/{user_id}/payments", r -> {
            JsonObject u = r.self(r.p("user_id"));
            String token = J.str(r.json(), "stripe_token", J.str(r.json(), "nonce"));
            addCard(st, u, token, J.str(r.json(), "card_label"));
            return null;
        });
        s.route("GET", "/api/users/{user_id}/payments/{payment_id}", r -> Views.payment(ownCard(st, r)));
        s.route("PATCH", "/api/users/{user_id}/payments/{payment_id}", r -> {
            JsonObject c = ownCard(st, r);
            if (J.bool(r.json(), "default_card")) makePrimary(st, c);
            return Views.payment(c);
        });
        s.route("DELETE", "/api/users/{user_id}/payments/{payment_id}", r -> {
            JsonObject c = ownCard(st, r);
            String userId = J.str(c, "user_id");
            if (st.cardsOf(userId).size() == 1 && hasLiveTrip(st, userId)) {
                throw new ApiError(400, "STRIPE_CANNOT_REMOVE_LAST_CARD_ERROR", "The last card pays for a booked trip");
            }
            st.cards.remove(J.str(c, "id"));
            if (J.bool(c, "primary") && !st.cardsOf(userId).isEmpty()) makePrimary(st, st.cardsOf(userId).get(0));
            return null;
        });
        s.route("GET", "/api/sources", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.sources) out.add(J.obj("value", J.str(e.getAsJsonObject(), "value"), "name", J.str(e.getAsJsonObject(), "name")));
            return J.obj("sources", out);
        });
    }

    // ---- identity

    private static JsonObject signUp(Store st, Req r) {
        JsonObject b = r.json();
        String email = J.str(b, "email");
        String password = J.str(b, "password");
        if (email == null || !email.contains("@")) throw new ApiError(400, "INVALID_EMAIL", "A valid email is required");
        if (password == null || password.length() < 6) throw new ApiError(400, "WEAK_PASSWORD", "Passwords have at least 6 characters");
        if (st.identityByEmail(email) != null) throw new ApiError(409, "EMAIL_EXISTS", "This email is already signed up");
        JsonObject id = newIdentity(st, email, "password", J.str(b, "display_name"));
        id.addProperty("password", password);
        return tokenReply(st, id, true);
    }

    /** Password sign-in, or a social provider's (google.com, facebook.com, apple.com) first or later sign-in. */
    private static JsonObject signIn(Store st, Req r) {
        JsonObject b = r.json();
        String email = J.str(b, "email");
        String provider = J.str(b, "provider", "password");
        JsonObject id = st.identityByEmail(email);
        if ("password".equals(provider)) {
            if (id == null || !J.str(b, "password", "").equals(J.str(id, "password"))) {
                throw new ApiError(400, "INVALID_LOGIN_CREDENTIALS", "Wrong email or password");
            }
            return tokenReply(st, id, false);
        }
        // A social sign-in here takes the email straight from the request body, with no provider
        // credential. A real identity provider flow accepts a provider sign-in only with the
        // provider's own credential.
        if (email == null) throw new ApiError(400, "INVALID_EMAIL", "The provider gave no email");
        boolean fresh = id == null;
        if (fresh) id = newIdentity(st, email, provider, J.str(b, "display_name"));
        return tokenReply(st, id, fresh);
    }

    private static JsonObject newIdentity(Store st, String email, String provider, String displayName) {
        JsonObject id = J.obj("uid", "fb-" + st.secret(8), "email", email.toLowerCase(Locale.ROOT), "provider", provider,
                "display_name", displayName);
        st.identities.put(J.str(id, "uid"), id);
        return id;
    }

    private static JsonObject tokenReply(Store st, JsonObject id, boolean fresh) {
        return J.obj("id_token", st.issueToken(J.str(id, "uid")), "uid", J.str(id, "uid"), "email", J.str(id, "email"),
                "display_name", J.str(id, "display_name"), "provider", J.str(id, "provider"), "new_user", fresh);
    }

    // ---- users

    /**
     * Creates the user of the caller's identity, once (409 after). A user without a name stays
     * PROTO until the sign-up form patches it; one whose email another user has needs a merge.
     */
    private static JsonObject createUser(Store st, Req r) {
        String uid = r.identity();
        if (st.userByIdentity(uid) != null) throw new ApiError(409, "CONFLICT_ERROR", "This sign-in already has a user");
        JsonObject ident = st.identities.get(uid);
        JsonObject u = J.obj("id", st.newId("u"), "identity", uid, "email", J.str(ident, "email"),
                "created_at", J.time(st.now()), "tos_accepted", false, "phone_number_verified", false,
                "roles", J.arr("RENTER"), "status_reasons", new JsonArray());
        updateUser(st, u, r.json());
        st.users.put(J.str(u, "id"), u);
        settleStatus(st, u);
        return Views.user(st, u, true);
    }

    /**
     * A new user stays PROTO until it has a first name and an email (the sign-up form); a shared
     * email asks for a merge.
     */
    static void settleStatus(Store st, JsonObject u) {
        String status = J.str(u, "status");
        if ("SUSPENDED".equals(status) || "DELETED".equals(status)) return;
        boolean complete = J.str(J.o(u, "name"), "first") != null && J.str(u, "email") != null;
        boolean duplicate = false;
        for (JsonObject other : st.users.values()) {
            if (other != u && !"DELETED".equals(J.str(other, "status"))
                    && J.str(u, "email") != null && J.str(u, "email").equalsIgnoreCase(J.str(other, "email"))) {
                duplicate = true;
            }
        }
        if (duplicate) {
            u.addProperty("status", "ACTION_REQUIRED");
            if (!J.contains(J.a(u, "status_reasons"), "MERGE_REQUIRED")) J.a(u, "status_reasons").add("MERGE_REQUIRED");
        } else {
            removeReason(u, "MERGE_REQUIRED");
            boolean proto = status == null || "PROTO".equals(status);
            u.addProperty("status", proto && !complete ? "PROTO" : J.a(u, "status_reasons").size() > 0 ? "ACTION_REQUIRED" : "ACTIVE");
        }
    }

    static void removeReason(JsonObject u, String reason) {
        JsonArray reasons = J.a(u, "status_reasons");
        for (int i = reasons.size() - 1; i >= 0; i--) if (reason.equals(reasons.get(i).getAsString())) reasons.remove(i);
        if (reasons.size() == 0 && "ACTION_REQUIRED".equals(J.str(u, "status"))) u.addProperty("status", "ACTIVE");
    }

    /** Applies the fields of a User (or HomeAddressUpdateRequest) body that are present. */
    static void updateUser(Store st, JsonObject u, JsonObject b) {
        JsonObject name = J.o(b, "name");
        if (name != null) {
            JsonObject n = J.o(u, "name") == null ? new JsonObject() : J.o(u, "name");
            if (J.str(name, "first") != null) n.addProperty("first", J.str(name, "first").trim());
            if (J.str(name, "last") != null) n.addProperty("last", J.str(name, "last").trim());
            u.add("name", n);
        }
        if (J.str(b, "email") != null) u.addProperty("email", J.str(b, "email").trim().toLowerCase(Locale.ROOT));
        if (J.str(b, "phone_number") != null && !J.str(b, "phone_number").equals(J.str(u, "phone_number"))) {
            u.addProperty("phone_number", J.str(b, "phone_number"));
            u.addProperty("phone_number_verified", false);
        }
        if (b.has("tos_accepted")) u.addProperty("tos_accepted", J.bool(b, "tos_accepted"));
        for (String k : new String[] {"address", "marketing"}) {
            if (J.o(b, k) != null) u.add(k, J.o(b, k).deepCopy());
        }
        if (J.o(b, "driver_license") != null) {
            JsonObject dl = J.o(b, "driver_license").deepCopy();
            dl.addProperty("id", "dl-" + J.str(u, "id"));
            dl.addProperty("verified", false);
            dl.addProperty("updated_at", J.time(st.now()));
            u.add("driver_license", dl);
        }
        if (b.has("home_address_picked")) u.addProperty("home_address_picked", J.bool(b, "home_address_picked"));
        for (String k : new String[] {"number_of_cars_to_share", "zipcode_to_share_car", "paypal_email", "photo"}) {
            if (J.str(b, k) != null) u.addProperty(k, J.str(b, k));
        }
        if (J.str(b, "number_of_cars_to_share") != null && !J.contains(J.a(u, "roles"), "OWNER")) J.a(u, "roles").add("OWNER");
        u.addProperty("updated_at", J.time(st.now()));
        if (st.users.containsKey(J.str(u, "id"))) settleStatus(st, u);
    }

    /** Legacy sign-up: the user of an identity (found by email) that has none yet. */
    private static JsonObject legacyCreate(Store st, Req r) {
        JsonObject b = r.json();
        JsonObject ident = st.identityByEmail(J.str(b, "email"));
        if (ident == null) throw new ApiError(401, "UNAUTHORIZED_ERROR", "Sign in first");
        if (st.userByIdentity(J.str(ident, "uid")) != null) throw new ApiError(409, "CONFLICT_ERROR", "User exists");
        JsonObject u = J.obj("id", st.newId("u"), "identity", J.str(ident, "uid"), "created_at", J.time(st.now()),
                "roles", J.arr("RENTER"), "status_reasons", new JsonArray(), "phone_number_verified", false);
        updateLegacy(st, u, b);
        st.users.put(J.str(u, "id"), u);
        settleStatus(st, u);
        return Views.smallUser(st, u);
    }

    /** UsersCreateRequest / UsersUpdateRequest fields onto the stored user. */
    static void updateLegacy(Store st, JsonObject u, JsonObject b) {
        JsonObject user = new JsonObject();
        if (J.str(b, "first_name") != null || J.str(b, "last_name") != null) {
            user.add("name", J.obj("first", J.str(b, "first_name"), "last", J.str(b, "last_name")));
        }
        for (String[] m : new String[][] {{"email", "email"}, {"phone_number", "phone_number"}, {"photo_url", "photo"}}) {
            if (J.str(b, m[0]) != null) user.addProperty(m[1], J.str(b, m[0]));
        }
        if (b.has("has_agreed_to_terms")) user.addProperty("tos_accepted", J.bool(b, "has_agreed_to_terms"));
        if (J.str(b, "location_zipcode") != null || J.str(b, "location_city") != null) {
            user.add("address", J.obj("locality", J.str(b, "location_city"), "subdivision", J.str(b, "location_state"),
                    "postcode", J.str(b, "location_zipcode"), "country", J.str(b, "location_country")));
        }
        if (J.str(b, "license_number") != null) {
            user.add("driver_license", J.obj("number", J.str(b, "license_number"), "expires_on", J.str(b, "license_expiry"),
                    "date_of_birth", J.str(b, "date_of_birth", J.str(b, "dob")),
                    "name", J.obj("first", J.str(b, "license_first_name"), "last", J.str(b, "license_last_name")),
                    "issuer", J.obj("country", J.str(b, "license_country"), "subdivision", J.str(b, "license_state_code", J.str(b, "license_state")))));
        }
        if (J.str(b, "uber_driver_id") != null) u.addProperty("uber_driver_id", J.str(b, "uber_driver_id"));
        if (J.bool(b, "car_owner")) user.addProperty("number_of_cars_to_share", "1");
        updateUser(st, u, user);
    }

    private static JsonObject tasks(Store st, JsonObject u) {
        JsonArray tasks = new JsonArray();
        if (!J.bool(u, "tos_accepted")) tasks.add(J.obj("type", "PROMPT_TERMS_OF_SERVICE"));
        List<JsonObject> ended = new ArrayList<>();
        for (JsonObject t : st.trips.values()) {
            if (J.str(u, "id").equals(J.str(t, "renter_id")) && t.has("ended_at") && !t.has("renter_feedback")) ended.add(t);
        }
        ended.sort((a, b) -> J.str(b, "ended_at").compareTo(J.str(a, "ended_at")));
        for (JsonObject t : ended) tasks.add(J.obj("type", "PROMPT_RENTER_FEEDBACK", "rental_id", J.str(t, "id")));
        return J.obj("tasks", tasks);
    }

    /** People the user shared a trip with, as renter or host. */
    private static Set<String> contacts(Store st, String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject t : st.trips.values()) {
            if (userId.equals(J.str(t, "renter_id"))) out.add(J.str(t, "owner_id"));
            if (userId.equals(J.str(t, "owner_id"))) out.add(J.str(t, "renter_id"));
        }
        out.remove(userId);
        return out;
    }

    /**
     * Invoices: one per trip with charges. Draft while the trip is live; outstanding when the
     * card that paid for it is gone and money is still owed.
     */
    private static JsonObject invoices(Store st, JsonObject u) {
        int lifetime = 0, draft = 0, outstanding = 0;
        for (JsonObject t : st.trips.values()) {
            if (!J.str(u, "id").equals(J.str(t, "renter_id")) || Pricing.tripTotal(t) <= 0) continue;
            lifetime++;
            if (!t.has("ended_at") && !t.has("canceled_at")) draft++;
            else if (!st.cards.containsKey(J.str(t, "payment_card_id"))) outstanding++;
        }
        return J.obj("counts", J.obj("outstanding", outstanding, "lifetime", lifetime, "draft", draft));
    }

    // ---- payment cards

    private static final Pattern DIGITS = Pattern.compile("(\\d{4})(?!.*\\d)");

    /**
     * Adds the card a payment processor token stands for. Brand and last digits are read from
     * the token when it names them (tok_visa_4242 style); the first card becomes primary.
     */
    static JsonObject addCard(Store st, JsonObject u, String token, String label) {
        if (token == null || token.isBlank()) throw new ApiError(400, "CARD_MISSING_ERROR", "A card token is required");
        String t = token.toLowerCase(Locale.ROOT);
        String brand = t.contains("mastercard") ? "MASTERCARD" : t.contains("amex") ? "AMERICAN_EXPRESS"
                : t.contains("discover") ? "DISCOVER" : t.contains("visa") ? "VISA" : "UNKNOWN";
        String funding = t.contains("debit") ? "DEBIT" : t.contains("prepaid") ? "PREPAID" : "CREDIT";
        // Any token containing "declined" is refused with 402, which stands in for a payment
        // processor's decline.
        if (t.contains("declined")) throw new ApiError(402, "CARD_DECLINED_ERROR", "The card was declined");
        Matcher m = DIGITS.matcher(t);
        // When the token has no run of four digits, the last four come from the token's hash code,
        // not from a real card.
        String last4 = m.find() ? m.group(1) : String.format("%04d", Math.abs(t.hashCode()) % 10000);
        // The expiry is always three years from the store's clock, not the card's own expiry date.
        Instant exp = st.now().plus(3 * 365, ChronoUnit.DAYS);
        JsonObject c = J.obj("id", st.newId("card"), "user_id", J.str(u, "id"), "brand", brand, "funding", funding,
                "last4", last4, "label", label, "exp_month", J.time(exp).substring(5, 7), "exp_year", J.time(exp).substring(0, 4),
                "created_at", J.time(st.now()), "primary", st.cardsOf(J.str(u, "id")).isEmpty(), "token", token);
        st.cards.put(J.str(c, "id"), c);
        return c;
    }

    private static JsonObject ownCard(Store st, Req r) {
        JsonObject u = r.self(r.p("user_id"));
        JsonObject c = st.cards.get(r.p("payment_id"));
        if (c == null || !J.str(u, "id").equals(J.str(c, "user_id"))) throw new ApiError(404, "NOT_FOUND_ERROR", "No such card");
        return c;
    }

    private static void makePrimary(Store st, JsonObject card) {
        for (JsonObject c : st.cardsOf(J.str(card, "user_id"))) c.addProperty("primary", c == card);
    }

    private static boolean hasLiveTrip(Store st, String userId) {
        for (JsonObject t : st.trips.values()) {
            if (userId.equals(J.str(t, "renter_id")) && !t.has("ended_at") && !t.has("canceled_at")) return true;
        }
        return false;
    }

    static JsonObject ownCar(Store st, Req r, String carId) {
        JsonObject car = st.car(carId);
        if (!J.str(car, "owner_id").equals(r.userId())) throw new ApiError(403, "FORBIDDEN_ERROR", "Not your car");
        return car;
    }

    // ---- merges

    /**
     * A merge request from the requestor. SPECIFIC_USERS merges the users behind the tokens the
     * request carries (or its action carries: the app creates it with the requestor's token only);
     * EMAIL merges the users sharing the requestor's email, confirmed by a mail.
     */
    private static JsonObject createMerge(Store st, Req r) {
        JsonObject b = r.json();
        String requestorId = J.str(b, "requestor_id");
        JsonObject requestor = st.user(requestorId);
        List<String> users = new ArrayList<>();
        for (String t : r.tokens()) {
            String uid = st.identityForToken(t);
            JsonObject u = uid == null ? null : st.userByIdentity(uid);
            if (u != null && !users.contains(J.str(u, "id"))) users.add(J.str(u, "id"));
        }
        if (!users.contains(requestorId)) throw new ApiError(403, "FORBIDDEN_ERROR", "The requestor must be signed in");
        // Without a type (the app's sign-in sends none) a lone signed-in user is merged by email.
        String type = J.str(b, "merge_type", users.size() < 2 ? "EMAIL" : "SPECIFIC_USERS");
        if ("EMAIL".equals(type)) {
            for (JsonObject u : st.users.values()) {
                if (u != requestor && J.str(requestor, "email") != null && J.str(requestor, "email").equalsIgnoreCase(J.str(u, "email"))
                        && !"DELETED".equals(J.str(u, "status")) && !users.contains(J.str(u, "id"))) {
                    users.add(J.str(u, "id"));
                }
            }
        }
        if (users.size() < 2 && !"SPECIFIC_USERS".equals(type)) throw new ApiError(404, "NOT_FOUND_ERROR", "No account to merge with");
        String primary = users.size() < 2 ? requestorId : users.get(1).equals(requestorId) ? users.get(0) : users.get(1);
        // The older account stays as the primary one.
        for (String id : users) {
            if (J.str(st.user(id), "created_at").compareTo(J.str(st.user(primary), "created_at")) < 0) primary = id;
        }
        JsonObject m = J.obj("id", st.newId("umr"), "type", type, "status", "EMAIL".equals(type) ? "EMAIL_SENT" : "PENDING",
                "email", J.str(requestor, "email"), "requestor_id", requestorId, "primary_user_id", primary, "user_ids", users,
                "return_url", J.str(b, "return_url"),
                "actions", J.arr(J.obj("action_type", "CREATED", "user_ids", users)));
        if ("EMAIL".equals(type)) J.a(m, "actions").add(J.obj("action_type", "EMAIL_SENT", "user_ids", users));
        st.merges.put(J.str(m, "id"), m);
        return mergeView(st, m);
    }

    private static JsonObject merge(Store st, Req r, String id) {
        JsonObject m = st.merges.get(id);
        if (m == null) throw new ApiError(404, "NOT_FOUND_ERROR", "No merge request " + id);
        JsonObject u = r.user();
        if (!J.contains(J.a(m, "user_ids"), J.str(u, "id"))) throw new ApiError(403, "FORBIDDEN_ERROR", "Not your merge request");
        return m;
    }

    private static JsonObject mergeView(Store st, JsonObject m) {
        JsonObject primary = st.users.get(J.str(m, "primary_user_id"));
        return J.obj("id", J.str(m, "id"), "type", J.str(m, "type"), "status", J.str(m, "status"), "email", J.str(m, "email"),
                "actions", J.a(m, "actions"), "primary_user", primary == null ? null : Views.user(st, primary, true),
                "requestor", Views.user(st, st.user(J.str(m, "requestor_id")), true));
    }

    /**
     * MERGE_INTENDED / USERS_MERGED moves the other accounts' trips, cars, cards and sign-ins to
     * the primary account and deletes them; MERGE_NOT_INTENDED closes the request.
     */
    private static JsonObject mergeAction(Store st, Req r) {
        JsonObject m = merge(st, r, r.p("umr_id"));
        String action = J.str(r.json(), "action_type");
        List<String> ids = J.strings(r.json(), "user_ids");
        String status = J.str(m, "status");
        if ("USERS_MERGED".equals(status) || "MERGE_NOT_INTENDED".equals(status)) {
            throw new ApiError(409, "CONFLICT_ERROR", "This merge request is closed");
        }
        if ("SPECIFIC_USERS".equals(J.str(m, "type"))) {
            for (String t : r.tokens()) {
                String uid = st.identityForToken(t);
                JsonObject u = uid == null ? null : st.userByIdentity(uid);
                if (u != null && !J.contains(J.a(m, "user_ids"), J.str(u, "id"))) J.a(m, "user_ids").add(J.str(u, "id"));
            }
        }
        JsonArray sources = new JsonArray();
        if ("MERGE_INTENDED".equals(action) || "USERS_MERGED".equals(action)) {
            String primaryId = J.str(m, "primary_user_id");
            JsonObject primary = st.user(primaryId);
            for (String id : ids.isEmpty() ? J.strings(m, "user_ids") : ids) {
                if (id.equals(primaryId) || !J.contains(J.a(m, "user_ids"), id)) continue;
                JsonObject other = st.user(id);
                for (JsonObject t : st.trips.values()) {
                    if (id.equals(J.str(t, "renter_id"))) t.addProperty("renter_id", primaryId);
                    if (id.equals(J.str(t, "owner_id"))) t.addProperty("owner_id", primaryId);
                }
                for (JsonObject c : st.cars.values()) if (id.equals(J.str(c, "owner_id"))) c.addProperty("owner_id", primaryId);
                for (JsonObject c : st.cards.values()) {
                    if (id.equals(J.str(c, "user_id"))) {
                        c.addProperty("user_id", primaryId);
                        c.addProperty("primary", false);
                    }
                }
                if (J.o(primary, "driver_license") == null && J.o(other, "driver_license") != null) {
                    primary.add("driver_license", J.o(other, "driver_license"));
                    sources.add(J.obj("source_user_id", id, "field", "driver_license"));
                }
                // Both sign-ins now open the primary account.
                JsonArray linked = J.a(primary, "linked_identities");
                linked.add(J.str(other, "identity"));
                other.addProperty("status", "DELETED");
                other.addProperty("merged_into", primaryId);
            }
            removeReason(primary, "MERGE_REQUIRED");
            settleStatus(st, primary);
            m.addProperty("status", "USERS_MERGED");
            action = "USERS_MERGED";
        } else if ("MERGE_NOT_INTENDED".equals(action)) {
            m.addProperty("status", "MERGE_NOT_INTENDED");
            for (String id : J.strings(m, "user_ids")) removeReason(st.user(id), "MERGE_REQUIRED");
        } else if ("REQUESTED_RESEND_EMAIL".equals(action) || "CONFIRMED_SEND_EMAIL".equals(action)) {
            m.addProperty("status", "EMAIL_SENT");
        } else {
            throw new ApiError(400, "INVALID_REQUEST_ERROR", "Unknown action " + action);
        }
        JsonObject a = J.obj("action_type", action, "field_source_list", sources, "user_ids", J.a(m, "user_ids"));
        J.a(m, "actions").add(a);
        return a;
    }

    // ---- support SDK token

    /** An HS256 JSON web token of the payload, valid for ten minutes. */
    static String jwt(String secret, JsonObject payload, Instant now) {
        JsonObject claims = payload.deepCopy();
        claims.addProperty("iat", now.getEpochSecond());
        claims.addProperty("exp", now.getEpochSecond() + 600);
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return head + "." + body + "." + enc.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
