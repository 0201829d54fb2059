/*
 * Stand-in for the entry of Google's Places SDK (com.google.android.libraries.places:places, whose
 * model and request classes are the served ones; this class takes the place of its Places): Google's
 * Places service is not reachable here, so the client made here asks the backend replacement
 * (stubs/backend, at the app's configured server_url) instead. Its autocomplete
 * (GET /places/autocomplete) and place details (GET /places/{id}) search the places that backend
 * knows: its markets, their zones' postcodes, and its cars' and users' addresses. Only these two
 * calls of the client answer.
 */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.api.net.PlacesStatusCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import api.keys.AppConfig;
import app.di3.ReleaseFlags;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class Places {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Executor CALLS = Executors.newCachedThreadPool();
    private static Context context;

    private Places() {
    }

    /**
     * The API key is ignored and nothing is enabled, unlike Google's Places SDK, which uses the
     * key to reach its service; only the application context is kept, as the check in createClient
     * needs.
     */
    public static synchronized void initializeWithNewPlacesApiEnabled(Context context, String apiKey) {
        Places.context = context.getApplicationContext();
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (Places.context == null) throw new IllegalStateException("Places must be initialized first.");
        String server = new AppConfig(context, ReleaseFlags.productionRawIds, ReleaseFlags.IS_INTERNAL_FLAVOR)
                .getCurrentConfig().getProperty("server_url");
        return (PlacesClient) Proxy.newProxyInstance(PlacesClient.class.getClassLoader(), new Class<?>[] {PlacesClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "findAutocompletePredictions":
                            // The request goes to the configured server rather than Google's
                            // service, and the task runs on a shared cached thread pool.
                            return Tasks.call(CALLS, () -> predictions(server, (FindAutocompletePredictionsRequest) args[0]));
                        case "fetchPlace":
                            return Tasks.call(CALLS, () -> place(server, (FetchPlaceRequest) args[0]));
                        case "toString":
                            return "PlacesClient(" + server + ")";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // Google's real client answers its other calls, such as
                            // findCurrentPlace or fetchPhoto; here they throw
                            // UnsupportedOperationException when called, not through a failed
                            // task.
                            throw new UnsupportedOperationException("Places stand-in: " + method.getName());
                    }
                });
    }

    private static FindAutocompletePredictionsResponse predictions(String server, FindAutocompletePredictionsRequest request) throws Exception {
        // Only the query, types filter and countries are sent; the session token, location bias,
        // location restriction and origin, which Google's service uses, are dropped.
        Uri.Builder url = Uri.parse(server + "places/autocomplete").buildUpon().appendQueryParameter("input", request.getQuery());
        if (!request.getTypesFilter().isEmpty()) url.appendQueryParameter("types", String.join(",", request.getTypesFilter()));
        if (!request.getCountries().isEmpty()) url.appendQueryParameter("countries", String.join(",", request.getCountries()));
        JSONArray found = get(url.build().toString()).getJSONArray("predictions");
        List<AutocompletePrediction> out = new ArrayList<>();
        for (int i = 0; i < found.length(); i++) {
            JSONObject p = found.getJSONObject(i);
            out.add(AutocompletePrediction.builder(p.getString("place_id")).setFullText(p.getString("full_text"))
                    .setPrimaryText(p.getString("primary_text")).setSecondaryText(p.getString("secondary_text"))
                    .setTypes(strings(p.getJSONArray("types"))).build());
        }
        return FindAutocompletePredictionsResponse.newInstance(out);
    }

    /** The place's details, only the fields asked for, as the service answers. */
    private static FetchPlaceResponse place(String server, FetchPlaceRequest request) throws Exception {
        // The request's session token is ignored here, unlike Google's service, which uses it to
        // close an autocomplete session.
        JSONObject p = get(server + "places/" + Uri.encode(request.getPlaceId()));
        List<Place.Field> fields = request.getPlaceFields();
        Place.Builder place = Place.builder();
        if (fields.contains(Place.Field.ID)) place.setId(p.getString("id"));
        if (fields.contains(Place.Field.DISPLAY_NAME)) place.setDisplayName(p.getString("name"));
        if (fields.contains(Place.Field.FORMATTED_ADDRESS)) place.setFormattedAddress(p.getString("formatted_address"));
        if (fields.contains(Place.Field.TYPES)) place.setPlaceTypes(strings(p.getJSONArray("types")));
        JSONObject at = p.optJSONObject("location");
        if (fields.contains(Place.Field.LOCATION) && at != null) place.setLocation(new LatLng(at.getDouble("lat"), at.getDouble("lng")));
        if (fields.contains(Place.Field.ADDRESS_COMPONENTS)) {
            JSONArray parts = p.getJSONArray("address_components");
            List<AddressComponent> components = new ArrayList<>();
            for (int i = 0; i < parts.length(); i++) {
                JSONObject c = parts.getJSONObject(i);
                components.add(AddressComponent.builder(c.getString("name"), strings(c.getJSONArray("types")))
                        .setShortName(c.getString("short_name")).build());
            }
            place.setAddressComponents(AddressComponents.newInstance(components));
        }
        return FetchPlaceResponse.newInstance(place.build());
    }

    private static JSONObject get(String url) throws Exception {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new ApiException(new Status(response.code() == 404 ? PlacesStatusCodes.NOT_FOUND : CommonStatusCodes.ERROR, text));
            }
            return new JSONObject(text);
        }
    }

    private static List<String> strings(JSONArray array) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getString(i));
        return out;
    }
}
