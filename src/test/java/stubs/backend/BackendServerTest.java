/*
 * Starts a backend server on a port the system picks, seeded from one JSON file, once per test,
 * and drives it in two ways: through the app's Retrofit interfaces for the api/ routes and the
 * newer root routes, and through raw OkHttp requests sent by call. The call helper checks each
 * reply's status and returns its JSON object, so every test reads as a chain of request, expected
 * status and checked fields. Tokens from signIn go in bearer headers and, on the api/ routes, in
 * session_id values. Tests that depend on elapsed time move the store's clock with moveClock.
 */
package stubs.backend;

import app.common2.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltatia.api_getaround.api.CarCalendarApi;
import com.raltatia.api_getaround.api.CarsApi;
import com.raltatia.api_getaround.api.UserApi;
import com.raltatia.api_getaround.model.Car;
import com.raltatia.api_getaround.model.CarCalendarBlock;
import com.raltatia.api_getaround.model.User;
import com.raltatia.api_old.getaround3.Cars;
import com.raltatia.api_old.getaround3.RentalsByUser;
import com.raltatia.api_old.getaround3.Users;
import com.raltatia.api_old.getaround3.model.data.SmallCar;
import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.api_old.getaround3.model.data.SmallUser;
import com.raltatia.api_old.getaround3.model.protocol.RentalsCollectionResponse;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The backend stand-in on a free port: the renter's trips job through the app's own Retrofit
 * interfaces, then the rules the jobs rest on (sign-up states, search, booking and the trip's
 * states, cancellation refunds, host commands and calendars) over plain HTTP.
 */
public class BackendServerTest {
    /**
     * Media type of every request body, including the empty body that call sends on POST, PUT or
     * PATCH requests that have no body.
     */
    private static final MediaType JSON = MediaType.get("application/json");
    private BackendServer server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and the relative seed path is resolved from
        // the working directory. Because JUnit runs this before each test, every test starts from
        // the seed, so a moved clock, a booked trip or a cleared block never carries into the next
        // test.
        server = BackendServer.start(0, Path.of("stubs/backend/seed.json"));
    }

    @After
    public void stop() {
        // JUnit runs this after each test even when an assertion failed.
        server.stop();
    }

    // ---- helpers

    private JsonObject call(String method, String path, String token, String body, int expect) throws Exception {
        // The base URL ends in a slash, as the "api/" join below shows, so one leading slash is
        // dropped: "/users/me" and "users/me" give the same URL.
        Request.Builder b = new Request.Builder().url(server.baseUrl() + path.replaceFirst("^/", ""));
        // A null token sends no Authorization header, which the anonymous search requests and the
        // api/ routes that carry session_id instead rely on.
        if (token != null) b.header("Authorization", "Bearer " + token);
        // OkHttp refuses a body on GET and requires one on POST, PUT and PATCH, so a missing body
        // becomes null for GET and DELETE and an empty JSON body otherwise.
        b.method(method, body == null ? (method.equals("GET") || method.equals("DELETE") ? null : RequestBody.create("", JSON))
                : RequestBody.create(body, JSON));
        try (Response r = http.newCall(b.build()).execute()) {
            String text = r.body().string();
            // The message carries the method, the path and the reply text, so a wrong status shows
            // what the server answered.
            assertEquals(method + " " + path + ": " + text, expect, r.code());
            // An empty reply, such as a 204, and a reply that is not a JSON object both come back
            // as an empty object, so callers only read fields from object replies.
            JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /**
     * The returned id_token serves both as the bearer token and as the session_id of the api/
     * routes.
     */
    private String signIn(String email, String password) throws Exception {
        return call("POST", "identity/sign_in", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", 200)
                .get("id_token").getAsString();
    }

    private static String at(Instant t) {
        // Drops seconds and fractions and prints in UTC, so a time of 10:15:42.5 is sent as
        // ...T10:15:00Z.
        return t.truncatedTo(ChronoUnit.MINUTES).toString();
    }

    private static List<String> ids(JsonArray cars) {
        List<String> out = new ArrayList<>();
        // Keeps the reply's order, so comparing with List.of also checks the order the server
        // gives.
        for (JsonElement e : cars) out.add(e.getAsJsonObject().get("car_id").getAsString());
        return out;
    }

    private void moveClock(Duration d) {
        // Each offset wraps the previous clock, so moves add up: 2 hours and then 60 hours leave
        // the store 62 hours ahead. Instant.now() in the test is not moved.
        server.store.clock = Clock.offset(server.store.clock, d);
    }

    // ---- the job through the app's interfaces

    @Test
    public void renterSignsInAndSeesTripsThroughAppInterfaces() throws Exception {
        String token = signIn("alice@example.com", "alice-pass");
        // No call adapter is added, so these interfaces return plain Calls run with execute().
        Retrofit legacy = new Retrofit.Builder().baseUrl(server.baseUrl() + "api/")
                .addConverterFactory(GsonConverterFactory.create(AppConstants.gson)).build();

        SmallUser me = legacy.create(Users.class).get("u1001", token).execute().body();
        assertEquals("Alice", me.first_name);
        assertEquals(Integer.valueOf(1), me.has_agreed_to_terms);
        // substring(5) keeps what follows the first five characters, so the masked number must end
        // in exactly 4242 after that prefix.
        assertEquals("4242", me.payments.get(0).masked_number.substring(5));

        RentalsCollectionResponse rentals = legacy.create(RentalsByUser.class).list("u1001", token, 1).execute().body();
        assertEquals(1, rentals.rentals.size());
        SmallRental upcoming = rentals.rentals.get(0);
        assertEquals("t3002", upcoming.rental_id);
        assertEquals("PRE_TRIP", upcoming.trip_state_group);
        assertTrue(upcoming.pickup_date.isAfterNow());
        assertEquals("c2004", upcoming.car.car_id);

        SmallCar car = legacy.create(Cars.class).get(upcoming.car.car_id, token, null).execute().body();
        assertEquals("Ford", car.make);
        assertEquals("u1003", car.owner_id);

        // A rejected token gives a 401 that Retrofit reports through code() rather than as an
        // exception.
        assertEquals(401, legacy.create(Users.class).get("u1001", "not-a-token").execute().code());
    }

    @Test
    public void hostSignsInAndClearsACalendarBlockThroughAppInterfaces() throws Exception {
        String bearer = "Bearer " + signIn("bob@example.com", "bob-pass");
        // The RxJava 2 adapter is needed because getAll is read with blockingGet and
        // getCurrentBlocks with blockingFirst; me and removeCalendarBlocks still return Calls.
        Retrofit swagger = new Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(GsonConverterFactory.create(AppConstants.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        User me = swagger.create(UserApi.class).me(bearer, "id,name").execute().body();
        assertEquals("u1002", me.getId());
        List<Car> cars = swagger.create(CarsApi.class).getAll("*", me.getId(), bearer).blockingGet().getItems();
        assertEquals(3, cars.size());
        assertEquals("Bob C.", cars.get(0).getOwner().getName().getMasked());

        CarCalendarApi calendar = swagger.create(CarCalendarApi.class);
        List<CarCalendarBlock> blocks = calendar.getCurrentBlocks("c2002", "*", bearer).blockingFirst().getItems();
        assertEquals(1, blocks.size());
        assertEquals("OWNER_BLOCK", blocks.get(0).getBlockType());
        // The millisecond span divided by 3,600,000 gives hours, so the block must last exactly
        // one day.
        assertEquals(24, (blocks.get(0).getEndsAt().getMillis() - blocks.get(0).getStartsAt().getMillis()) / 3_600_000);
        assertEquals(204, calendar.removeCalendarBlocks("c2002", blocks.get(0).getId(), bearer).execute().code());
        assertTrue(calendar.getCurrentBlocks("c2002", "*", bearer).blockingFirst().getItems().isEmpty());
        // blk1001 is asked for under c2004, which the signed-in owner does not own, and the server
        // answers 403.
        assertEquals(403, calendar.removeCalendarBlocks("c2004", "blk1001", bearer).execute().code());
    }

    // ---- rules the jobs rest on

    @Test
    public void signUpKeepsUserProtoUntilTheFormIsDone() throws Exception {
        // A provider sign-in needs no password and returns a token even though no user exists yet,
        // which is why users/me answers 404 next.
        String token = call("POST", "identity/sign_in", null,
                "{\"provider\":\"google.com\",\"email\":\"eve@example.com\",\"display_name\":\"Eve\"}", 200).get("id_token").getAsString();
        assertEquals("NOT_FOUND_ERROR", call("GET", "users/me", token, null, 404).get("error").getAsString());
        // Creating the user gives a PROTO account; a second create with the same token gives 409.
        JsonObject created = call("POST", "users", token, null, 200);
        assertEquals("PROTO", created.get("status").getAsString());
        assertEquals("CONFLICT_ERROR", call("POST", "users", token, null, 409).get("error").getAsString());

        String id = created.get("id").getAsString();
        // Sending the first and last name moves the account from PROTO to ACTIVE.
        JsonObject done = call("PATCH", "users/" + id, token, "{\"id\":\"" + id + "\",\"name\":{\"first\":\"Eve\",\"last\":\"Stone\"}}", 200);
        assertEquals("ACTIVE", done.get("status").getAsString());
        assertEquals(id, call("GET", "users/me", token, null, 200).get("id").getAsString());

        // A second account with an existing email must be merged before it can book.
        JsonObject dup = call("PATCH", "users/" + id, token, "{\"email\":\"dan@example.com\"}", 200);
        assertEquals("ACTION_REQUIRED", dup.get("status").getAsString());
        assertEquals("MERGE_REQUIRED", dup.getAsJsonArray("status_reasons").get(0).getAsString());
        // A token the server never issued gets 401, not 404.
        call("GET", "users/me", "tk_unknown", null, 401);
    }

    @Test
    public void searchKeepsCarsInThePlaceFreeForTheDatesAndMatchingFilters() throws Exception {
        String sf = "index/search?lat=37.77&lng=-122.42&distance=10";
        assertEquals(List.of("c2001", "c2002", "c2003"), ids(call("GET", sf, null, null, 200).getAsJsonArray("cars")));

        // The seeded owner block of c2002 is 96 to 120 hours ahead.
        Instant now = Instant.now();
        // Hours 100 to 110 fall inside the 96 to 120 hour block, so c2002 drops out while the
        // other two stay in order.
        String blocked = sf + "&start_time=" + at(now.plus(Duration.ofHours(100))) + "&end_time=" + at(now.plus(Duration.ofHours(110)));
        JsonArray free = call("GET", blocked, null, null, 200).getAsJsonArray("cars");
        assertEquals(List.of("c2001", "c2003"), ids(free));
        // Ten hours of the Prius: the hours are capped by its daily rate (59), plus 20% protection and the 10% fee.
        assertEquals(59.0, free.get(0).getAsJsonObject().get("subtotal_price").getAsDouble(), 0.001);
        // The fee is taken from the subtotal alone: 59 + 11.80 protection + 5.90 fee = 76.70. A
        // fee on subtotal plus protection would give 77.88.
        assertEquals(76.7, free.get(0).getAsJsonObject().get("total_price").getAsDouble(), 0.001);

        // Only c2002 of the three nearby cars matches the MANUAL filter.
        assertEquals(List.of("c2002"), ids(call("GET", sf + "&transmission=MANUAL", null, null, 200).getAsJsonArray("cars")));
        // A viewport query needs no lat, lng or distance and returns none of the three cars found
        // above.
        assertEquals(List.of("c2004", "c2005"), ids(call("GET", "index/search?viewport=41.8,-87.7,42.0,-87.6", null, null, 200).getAsJsonArray("cars")));
        // A start_time at the present minute with no end_time is refused with 400.
        call("GET", sf + "&start_time=" + at(now), null, null, 400);
    }

    @Test
    public void bookedTripStartsOnUnlockEndsAndIsRated() throws Exception {
        String alice = signIn("alice@example.com", "alice-pass");
        Instant start = Instant.now().plus(Duration.ofMinutes(30));
        String period = "\"car_id\":\"c2003\",\"starts_at\":\"" + at(start) + "\",\"ends_at\":\"" + at(start.plus(Duration.ofHours(4))) + "\"";
        // With PREMIUM: 72 + 28.80 protection + 7.20 fee (10% of 72) = 108.00, returned as a
        // two-decimal string.
        JsonObject quote = call("POST", "trip_quotes", alice, "{" + period + ",\"protection_plan_type\":\"PREMIUM\"}", 200);
        // Four hours at 18: 72, with 40% protection and the 10% fee.
        assertEquals("108.00", quote.getAsJsonObject("renter_statement").getAsJsonObject("totals").get("total").getAsString());

        // A trip must carry the quote_hash of its quote: a stale hash gives 409, and the hash from
        // the quote above is accepted.
        call("POST", "trips", alice, "{" + period + ",\"protection_plan_type\":\"PREMIUM\",\"quote_hash\":\"stale\"}", 409);
        JsonObject trip = call("POST", "trips", alice, "{" + period + ",\"protection_plan_type\":\"PREMIUM\",\"quote_hash\":\""
                + quote.get("quote_hash").getAsString() + "\"}", 200);
        String id = trip.get("id").getAsString();
        assertEquals("RENTER_TRIP_STARTING_SOON", trip.getAsJsonObject("status").getAsJsonObject("renter").get("value").getAsString());
        // A second booking of the same car and period, by another renter and without a quote, is
        // refused with 400.
        call("POST", "trips", signIn("dan@example.com", "dan-pass"), "{" + period + "}", 400);
        // Before the start time the renter's UNLOCK is refused with 403.
        call("POST", "trips/" + id + "/car/commands", alice, "{\"command\":\"UNLOCK\"}", 403);

        // Because at() truncates, the start is at most 30 minutes after the real present, so 31
        // minutes surely passes it.
        moveClock(Duration.ofMinutes(31));
        // The command is RUNNING when created and SUCCESS when read back, by which time the car is
        // unlocked and the trip in progress.
        JsonObject cmd = call("POST", "trips/" + id + "/car/commands", alice, "{\"command\":\"UNLOCK\"}", 200);
        assertEquals("RUNNING", cmd.get("status").getAsString());
        assertEquals("SUCCESS", call("GET", "trips/" + id + "/car/commands/" + cmd.get("id").getAsString(), alice, null, 200).get("status").getAsString());
        JsonObject started = call("GET", "trips/" + id, alice, null, 200);
        assertEquals("RENTER_TRIP_IN_PROGRESS", started.getAsJsonObject("status").getAsJsonObject("renter").get("value").getAsString());
        assertFalse(server.store.car("c2003").get("locked").getAsBoolean());

        // Feedback before the trip ends gives 409, as does a second END.
        call("PUT", "trips/" + id + "/renter_feedback", alice, "{\"score\":\"5\",\"feedback_reasons\":[]}", 409);
        assertEquals("RENTER_TRIP_ENDED", call("POST", "trips/" + id + "/status/updates", alice, "{\"action\":\"END\"}", 200)
                .get("update_status").getAsString());
        call("POST", "trips/" + id + "/status/updates", alice, "{\"action\":\"END\"}", 409);
        call("PUT", "trips/" + id + "/renter_feedback", alice, "{\"score\":\"STRONG_NEGATIVE\",\"feedback_reasons\":[\"DIRTY\"]}", 200);
        // The rating shown for the car includes this trip's STRONG_NEGATIVE score.
        JsonObject rating = call("GET", "cars/c2003", null, null, 200).getAsJsonObject("feedback_rating");
        assertEquals(65, rating.get("rating_count").getAsInt());
        assertEquals(4.84, rating.get("stars_rating").getAsDouble(), 0.001);
    }

    @Test
    public void cancelRefundsByNoticeAndFreesTheCar() throws Exception {
        String alice = signIn("alice@example.com", "alice-pass");
        Instant start = Instant.now().plus(Duration.ofDays(3));
        String period = "\"car_id\":\"c2001\",\"starts_at\":\"" + at(start) + "\",\"ends_at\":\"" + at(start.plus(Duration.ofHours(5))) + "\"";
        String id = call("POST", "trips", alice, "{" + period + "}", 200).get("id").getAsString();
        // About 70 hours of notice remain, which gives a full refund; after 60 more hours about 10
        // remain, which gives 50.
        moveClock(Duration.ofHours(2));
        assertEquals(100, call("GET", "api/rentals/" + id + "/cancel_rental_quote?session_id=" + alice, null, null, 200).get("refund_percent").getAsInt());
        moveClock(Duration.ofHours(60));
        JsonObject quote = call("GET", "api/rentals/" + id + "/cancel_rental_quote?session_id=" + alice, null, null, 200);
        assertEquals(50, quote.get("refund_percent").getAsInt());
        // A refund_percent other than the current quote's is refused with 409.
        call("PATCH", "api/rentals/" + id + "/cancel_rental_by_renter", null,
                "{\"refund_percent\":100,\"session_id\":\"" + alice + "\"}", 409);
        JsonObject canceled = call("PATCH", "api/rentals/" + id + "/cancel_rental_by_renter", null,
                "{\"refund_percent\":50,\"cancellation_reason\":\"PLANS_CHANGED\",\"session_id\":\"" + alice + "\"}", 200);
        assertEquals("CANCELED", canceled.get("trip_state_group").getAsString());
        // Five hours at 9 (45) + 20% protection + 10% fee = 58.50, half of it billed.
        assertEquals(29.25, canceled.get("total_price").getAsDouble(), 0.001);
        // Canceling frees the period, so the same booking succeeds again.
        assertNotNull(call("POST", "trips", alice, "{" + period + "}", 200).get("id"));
    }

    @Test
    public void hostCommandsAndBlocksRespectTrips() throws Exception {
        String bob = signIn("bob@example.com", "bob-pass");
        String alice = signIn("alice@example.com", "alice-pass");
        // A LOCK by the owner is read back and leaves the stored car locked.
        JsonObject lock = call("POST", "cars/c2001/commands", bob, "{\"command\":\"LOCK\"}", 200);
        call("GET", "cars/c2001/commands/" + lock.get("id").getAsString(), bob, null, 200);
        assertTrue(server.store.car("c2001").get("locked").getAsBoolean());
        // This UNLOCK, sent with carol's token for c2005, is refused with 400.
        call("POST", "cars/c2005/commands", signIn("carol@example.com", "carol-pass"), "{\"command\":\"UNLOCK\"}", 400);
        // A user who does not own the car gets 403.
        call("POST", "cars/c2001/commands", alice, "{\"command\":\"UNLOCK\"}", 403);

        Instant start = Instant.now().plus(Duration.ofMinutes(5));
        call("POST", "trips", alice, "{\"car_id\":\"c2001\",\"starts_at\":\"" + at(start) + "\",\"ends_at\":\""
                + at(start.plus(Duration.ofHours(3))) + "\"}", 200);
        // Ten minutes on, the three-hour trip that started after five minutes is under way, so the
        // owner's UNLOCK is refused with OWNER_ACCESS_UNAVAILABLE_ERROR.
        moveClock(Duration.ofMinutes(10));
        assertEquals("OWNER_ACCESS_UNAVAILABLE_ERROR", call("POST", "cars/c2001/commands", bob, "{\"command\":\"UNLOCK\"}", 403)
                .get("error").getAsString());

        // Hours 1 to 5 after the start overlap the trip's hours 0 to 3.
        String block = "{\"start_date\":\"" + at(start.plus(Duration.ofHours(1))) + "\",\"end_date\":\"" + at(start.plus(Duration.ofHours(5)))
                + "\",\"session_id\":\"" + bob + "\"}";
        // A block that overlaps a booked trip is refused with 400, and the calendar lists the trip
        // as RENTED_OUT.
        call("POST", "api/users/u1002/cars/c2001/create_availability_block", null, block, 400);
        JsonArray blocks = call("GET", "cars/c2001/calendar_blocks/current", bob, null, 200).getAsJsonArray("items");
        assertEquals("RENTED_OUT", blocks.get(0).getAsJsonObject().get("block_type").getAsString());
    }
}
