/*
 * Drives the action-bar place search and the suggestion list under it. Typed text goes to
 * autocomplete, which replays a cached result, pushes the query through a debounced places
 * pipeline or calls the session connector, depending on a feature flag; results fill an
 * ArrayAdapter below two header rows. A tapped or submitted suggestion goes to geocode for
 * coordinates, then onSuggestionSelected caches it, moves it to the front of the persisted recent
 * list and notifies each Listener. latestQuery lets every path drop replies for an older query.
 * The list stub must be inflated and onCreateOptionsMenu called before typing starts, since
 * adapter, divider and menuItem are set there.
 */
package com.raltatia.activity.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.raltatia.android.R;
import com.raltatia.core.network.error.RetrofitError;

import app.network2.RetrofitCallback;
import app.di2.SessionManager;
import errors.SilentGeocodingException;
import app.featureflags.LaunchDarklyManager;
import app.geocoding.AddressGeocoder;
import app.common.LocationHelper;
import app.places.PlacesAutocomplete;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxrelay2.PublishRelay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SearchSuggester {
    /**
     * Cap on the recent list, counting the newly added entry; addRecentLocation stops copying
     * older entries once the list reaches this size.
     */
    private static final int MAX_RECENT_LOCATIONS = 5;
    /**
     * Preference key under which recent descriptions are stored as one newline-joined string.
     */
    private static final String RECENT_LOCATIONS = "recentLocations";
    /**
     * Latest places autocomplete result set; geocode asks it for a pick-up location by
     * fullAddress, and it is cancelled and cleared on collapse or when the current-location row is
     * tapped.
     */
    private PlacesAutocomplete.AutoCompleteResults activeSearch;
    private ArrayAdapter<SearchSuggestion> adapter;
    private final Context context;
    private final SharedPreferences preferences;
    private final SessionManager getaroundConnector;
    private LaunchDarklyManager launchDarklyManager;
    private MenuItem menuItem;
    private ArrayList<Listener> listeners = new ArrayList<>();
    /**
     * Maps a query to the newline-joined shortened descriptions shown for it, so retyping the same
     * text refills the list without a request.
     */
    private HashMap<String, String> autocompleteCache = new HashMap<>();
    /**
     * Maps a description to the first suggestion that reached onSuggestionSelected, so picking the
     * same text again skips geocoding.
     */
    private HashMap<String, SearchSuggestion> geocodeCache = new HashMap<>();
    /**
     * Holds places lookups; cleared on submit under the flag so pending autocomplete and pick-up
     * fetches stop.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private List<SearchSuggestion> recentLocations;
    private TextView searchSuggestionsDivider;
    /**
     * Starts as the ViewStub passed in and is replaced by the inflated ListView in the inflate
     * listener.
     */
    private View list;
    /**
     * Only set when the flag was on at construction; autocomplete checks it so a flag that turns
     * on later still uses the connector path.
     */
    private Disposable activeSearchSubscription;
    private PublishRelay<String> searchSubject = PublishRelay.create();
    /**
     * Last text seen by onQueryTextChange; any reply whose query differs from it is ignored.
     */
    private String latestQuery;

    public interface Listener {
        void onSuggestionSelected(SearchSuggestion suggestion);

        void onCurrentLocationSelected();

        void onExpand();

        void onCollapse();

        void onError(String err);

        void onError(RetrofitError err);
    }

    public SearchSuggester(
            final Context context,
            ViewStub list,
            SessionManager getaroundConnector,
            SharedPreferences preferences,
            PlacesAutocomplete placesAutocomplete,
            LaunchDarklyManager launchDarklyManager) {
        this.context = context;
        this.list = list;
        this.getaroundConnector = getaroundConnector;
        this.preferences = preferences;
        this.launchDarklyManager = launchDarklyManager;

        // Must run before any list is shown, since showRecentLocations hands recentLocations
        // straight to the adapter.
        loadRecentLocations();

        if (launchDarklyManager.getBooleanFlag("android-places-sdk-integration")) {
            // Only the last query in a 700 ms quiet gap passes, observed on the main thread:
            // typing "Par" then "Pari" within 700 ms sends just "Pari".
            activeSearchSubscription = searchSubject
                    .debounce(700L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(
                            s -> {
                                // Checked once after the debounce and again when results arrive,
                                // because the user may keep typing while the request runs.
                                if (!s.equals(latestQuery)) {
                                    return;
                                }
                                disposables.add(placesAutocomplete.autocomplete(s).subscribe(
                                        results -> {
                                            if (!s.equals(latestQuery)) {
                                                return;
                                            }
                                            activeSearch = results;
                                            // Builds predictions that carry only a description, so
                                            // the same shortening and caching as the connector
                                            // path apply.
                                            List<PredictionResponse.Prediction> predictions = transformAutoCompleteToPredictionsModel(activeSearch);
                                            if (predictions.isEmpty()) {
                                                updateSearchSuggestions(null);
                                            } else {
                                                updateSearchSuggestionsByPredictions(s, predictions);
                                            }
                                        },
                                        throwable -> {
                                            // Clears the list before reporting so rows from an
                                            // older query don't stay on screen beside the error.
                                            updateSearchSuggestions(null);
                                            RetrofitError retrofitError = new RetrofitError(throwable);
                                            for (Listener listener : listeners) {
                                                listener.onError(retrofitError);
                                            }
                                        }
                                ));
                            },
                            throwable -> {
                                // Error from the relay stream itself, reported the same way as a
                                // failed lookup.
                                RetrofitError retrofitError = new RetrofitError(throwable);
                                for (Listener listener : listeners) {
                                    listener.onError(retrofitError);
                                }
                            }
                    );
        }

        ((ViewStub) this.list).setOnInflateListener((stub, inflated) -> {
            // Swaps the stub for the inflated ListView; setupListView must run before any adapter
            // or divider use.
            this.list = inflated;
            setupListView();
        });
    }

    /**
     * Copies the address parts of one geocode result into the suggestion; a null result, component
     * list or types list leaves it unchanged. When several components share a kind the later one
     * wins, and locality, sublocality and neighborhood all write city. Street number uses the long
     * name, route the short name: "12" plus "Main St" gives streetAddress "12 Main St", a route
     * alone gives "Main St", and a number without a route leaves streetAddress untouched.
     */
    public static void fillAddressComponents(SearchSuggestion suggestion, GeocodeResponse.Result result) {
        if (result == null) {
            return;
        }

        List<GeocodeResponse.AddressComponent> components = result.address_components;
        if (components == null) {
            return;
        }

        String streetNumber = null;
        String route = null;

        for (GeocodeResponse.AddressComponent component : components) {
            List<String> types = component.types;
            if (types == null) {
                continue;
            }

            for (String type : types) {
                if (type.equals("street_number")) {
                    streetNumber = component.long_name;
                } else if (type.equals("route")) {
                    route = component.short_name;
                } else if (type.equals("locality") || type.equals("sublocality") || type.equals("neighborhood")) {
                    suggestion.city = component.long_name;
                } else if (type.equals("administrative_area_level_1")) {
                    suggestion.state = component.short_name;
                } else if (type.equals("country")) {
                    suggestion.country = component.short_name;
                } else if (type.equals("postal_code")) {
                    suggestion.zipcode = component.short_name;
                }
            }
        }

        if (!TextUtils.isEmpty(route)) {
            suggestion.streetAddress = TextUtils.isEmpty(streetNumber) ? route : (streetNumber + " " + route);
        }
    }

    /**
     * Puts the suggestion first, then copies older entries with a different description until the
     * cap. With [A,B,C,D,E], adding C gives [C,A,B,D,E] and adding F gives [F,A,B,C,D]; the result
     * is saved at once.
     */
    private void addRecentLocation(SearchSuggestion suggestion) {
        List<SearchSuggestion> newRecentLocations = new ArrayList<>();
        newRecentLocations.add(suggestion);
        for (SearchSuggestion oldSuggestion : recentLocations) {
            if (!oldSuggestion.description.equals(suggestion.description)) {
                newRecentLocations.add(oldSuggestion);
            }
            if (newRecentLocations.size() == MAX_RECENT_LOCATIONS) {
                break;
            }
        }
        recentLocations = newRecentLocations;
        saveRecentLocations();
    }

    /**
     * A cache hit is shown synchronously and ends the call; otherwise an empty query is ignored
     * and the text goes to one of two lookup paths.
     */
    private void autocomplete(final String query) {
        String cachedQuery = autocompleteCache.get(query);
        if (cachedQuery != null) {
            updateSearchSuggestionsByCache(cachedQuery);
            return;
        }

        if (query == null || query.isEmpty()) {
            return;
        }

        // The relay path needs both the subscription made at construction and the flag still on.
        if (activeSearchSubscription != null && launchDarklyManager.getBooleanFlag("android-places-sdk-integration")) {
            searchSubject.accept(query);
        } else {
            getaroundConnector.autocompleteAddress(query, LocationHelper.decodeEmbeddedString(), new RetrofitCallback<PredictionResponse>() {
                @Override
                public void failure(RetrofitError error) {
                    for (Listener listener : listeners) {
                        listener.onError(error);
                    }
                }

                @Override
                public void success(PredictionResponse response) {
                    // A reply for text the user has since changed is dropped.
                    if (!query.equals(latestQuery)) {
                        return;
                    }
                    // OK fills the list, ZERO_RESULTS clears it silently, and any other status
                    // clears it and gives each listener the response's error message or, when that
                    // is null, the generic error string.
                    switch (response.status) {
                        case OK:
                            updateSearchSuggestionsByPredictions(query, response.predictions);
                            break;
                        case ZERO_RESULTS:
                            updateSearchSuggestions(null);
                            break;
                        default:
                            updateSearchSuggestions(null);
                            for (Listener listener : listeners) {
                                String errorMessage = response.error_message;
                                if (null == errorMessage) {
                                    errorMessage = SearchSuggester.this.context.getString(R.string.generic_error);
                                }
                                listener.onError(errorMessage);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Resolves coordinates before selection. With the flag on it uses the places result set when
     * the suggestion has a fullAddress and a result set exists, else the geocode cache, else
     * AddressGeocoder, whose SilentGeocodingException is dropped without telling listeners. With
     * the flag off a suggestion that already has coordinates is selected as is, then the cache is
     * tried, then the connector's geocodeAddress.
     */
    private void geocode(SearchSuggestion suggestion) {
        if (launchDarklyManager.getBooleanFlag("android-places-sdk-integration")) {
            if (suggestion.fullAddress != null && activeSearch != null) {
                disposables.add(
                        activeSearch.fetchPickUpLocation(suggestion.fullAddress).subscribe(
                                pickUpLocation -> {
                                    suggestion.latitude = pickUpLocation.getCoordinates().getLatitude();
                                    suggestion.longitude = pickUpLocation.getCoordinates().getLongitude();
                                    onSuggestionSelected(suggestion);
                                },
                                throwable -> {
                                    for (Listener listener : listeners) {
                                        listener.onError(new RetrofitError(throwable));
                                    }
                                }
                        )
                );
                return;
            }

            SearchSuggestion cachedSuggestion = geocodeCache.get(suggestion.description);
            if (cachedSuggestion != null) {
                onSuggestionSelected(cachedSuggestion);
                return;
            }

            disposables.add(
                    AddressGeocoder.Companion.getInstance(context, false).getCoordinatesFromAddress(suggestion.description).subscribe(
                            coordinates -> {
                                suggestion.latitude = coordinates.getLatitude();
                                suggestion.longitude = coordinates.getLongitude();
                                onSuggestionSelected(suggestion);
                            },
                            throwable -> {
                                if (throwable instanceof SilentGeocodingException) {
                                    return;
                                }

                                for (Listener listener : listeners) {
                                    listener.onError(new RetrofitError(throwable));
                                }
                            }
                    )
            );
            return;
        }

        if (suggestion.hasLocation()) {
            onSuggestionSelected(suggestion);
            return;
        }

        SearchSuggestion cachedSuggestion = geocodeCache.get(suggestion.description);
        if (cachedSuggestion != null) {
            onSuggestionSelected(cachedSuggestion);
            return;
        }

        getaroundConnector.geocodeAddress(suggestion.description, new RetrofitCallback<GeocodeResponse>() {
            @Override
            public void failure(RetrofitError error) {
                for (Listener listener : listeners) {
                    listener.onError(error);
                }
            }

            @Override
            public void success(GeocodeResponse response) {
                List<GeocodeResponse.Result> results = response.results;
                if (results != null && results.size() > 0) {
                    // Only the first result is used; with no results, geometry or location nothing
                    // is selected and no listener is told.
                    GeocodeResponse.Result result = response.results.get(0);
                    SearchSuggester.fillAddressComponents(suggestion, result);
                    GeocodeResponse.Geometry geometry = result.geometry;
                    if (geometry != null) {
                        GeocodeResponse.Location location = geometry.location;
                        if (location != null) {
                            suggestion.latitude = location.lat;
                            suggestion.longitude = location.lng;
                            onSuggestionSelected(suggestion);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each newline-separated entry keeps only the text before its first tab as description, so
     * restored suggestions have no coordinates and are geocoded again when picked. A missing key
     * leaves the list empty.
     */
    private void loadRecentLocations() {
        recentLocations = new ArrayList<>();
        String savedRecentLocations = preferences.getString(RECENT_LOCATIONS, null);
        if (savedRecentLocations == null) {
            return;
        }
        String[] savedSuggestions = savedRecentLocations.split("\n");

        for (String suggestionString : savedSuggestions) {
            String[] parts = suggestionString.split("\t");
            SearchSuggestion suggestion = new SearchSuggestion(parts[0]);
            recentLocations.add(suggestion);
        }
    }

    /**
     * Only the first suggestion for a description is cached; later ones with the same text do not
     * replace it.
     */
    private void onSuggestionSelected(SearchSuggestion suggestion) {
        SearchSuggestion cachedSuggestion = geocodeCache.get(suggestion.description);
        if (cachedSuggestion == null) {
            geocodeCache.put(suggestion.description, suggestion);
        }
        addRecentLocation(suggestion);
        for (Listener listener : listeners) {
            listener.onSuggestionSelected(suggestion);
        }
    }

    /**
     * Stores descriptions only, one per line; apply writes the preference in the background.
     */
    private void saveRecentLocations() {
        StringBuffer stringBuffer = new StringBuffer();
        for (SearchSuggestion recentLocation : recentLocations) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("\n");
            }
            stringBuffer.append(recentLocation.description);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(RECENT_LOCATIONS, stringBuffer.toString());
        editor.apply();
    }

    /**
     * Row 0 is the current-location header, row 1 the divider, which is not selectable, and
     * adapter rows follow; with the flag on a non-selectable footer is added after them.
     */
    private void setupListView() {
        final ListView listView = (ListView) list;
        LayoutInflater inflater = LayoutInflater.from(context);

        // First item is the current location
        listView.addHeaderView(inflater.inflate(R.layout.item_current_location, listView, false));

        // Second is a divider labelling recent locations or autocomplete results
        searchSuggestionsDivider = (TextView) inflater.inflate(R.layout.search_suggestions_divider, listView, false);
        listView.addHeaderView(searchSuggestionsDivider, null, false);

        adapter = new ArrayAdapter<>(context, R.layout.item_pickup_location, new ArrayList<>());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 means the current-location header; any other row is read through
                        // parent.getItemAtPosition, which accounts for the header rows.
                        if (position == 0 && listView.getHeaderViewsCount() > 0) {
                            if (activeSearch != null) {
                                activeSearch.cancel();
                                activeSearch = null;
                            }
                            for (Listener listener : listeners) {
                                listener.onCurrentLocationSelected();
                            }
                        } else {
                            SearchSuggestion suggestion = (SearchSuggestion) parent.getItemAtPosition(position);
                            geocode(suggestion);
                            // menuItem is set in onCreateOptionsMenu, so clicks before that call
                            // cannot be handled.
                            menuItem.collapseActionView();
                        }
                    }
                }
        );

        if (launchDarklyManager.getBooleanFlag("android-places-sdk-integration")) {
            View evteVelFooter = LayoutInflater.from(context).inflate(R.layout.evtevel_places_logo, listView, false);
            listView.addFooterView(evteVelFooter, null, false);
        }
    }

    /**
     * Does nothing while the list is hidden, so text cleared after collapse does not refill it.
     */
    private void showRecentLocations() {
        if (list.getVisibility() != View.VISIBLE) {
            return;
        }

        searchSuggestionsDivider.setText(R.string.divider_recent_locations);
        updateSearchSuggestions(recentLocations);
    }

    /**
     * Turns the result set's query keys into predictions carrying only a description; their order
     * follows the set's iteration order.
     */
    private List<PredictionResponse.Prediction> transformAutoCompleteToPredictionsModel(final
                                                                                        PlacesAutocomplete.AutoCompleteResults autoCompleteResults) {
        Set<String> autocompleteSuggestions = autoCompleteResults.getQueryKeys();
        List<PredictionResponse.Prediction> predictions = new ArrayList<>();
        for (String s: autocompleteSuggestions) {
            PredictionResponse.Prediction prediction = new PredictionResponse.Prediction();
            prediction.description = s;
            predictions.add(prediction);
        }
        return predictions;
    }

    /**
     * A null list just empties the adapter.
     */
    private void updateSearchSuggestions(List<SearchSuggestion> suggestions) {
        adapter.clear();
        if (suggestions != null) {
            adapter.addAll(suggestions);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds rows from a newline-joined cache entry; these suggestions carry no fullAddress.
     */
    private void updateSearchSuggestionsByCache(String cachedQuery) {
        adapter.clear();
        if (cachedQuery != null) {
            String[] cachedQuerySuggestions = cachedQuery.split("\n");
            for (String suggestion : cachedQuerySuggestions) {
                adapter.add(new SearchSuggestion(suggestion));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each row shows the prediction minus its last ", " part while fullAddress keeps the full
     * text: "12 Main St, Springfield, IL, USA" shows as "12 Main St, Springfield, IL". The
     * shortened texts are cached under the query for updateSearchSuggestionsByCache.
     */
    private void updateSearchSuggestionsByPredictions(String query, List<PredictionResponse.Prediction> predictions) {
        StringBuffer stringBuffer = new StringBuffer();
        adapter.clear();
        if (predictions != null) {
            for (PredictionResponse.Prediction prediction : predictions) {
                String[] parts = prediction.description.split(", ");
                // Drop the last part of the address
                String description = TextUtils.join(", ", Arrays.copyOf(parts, parts.length - 1));
                SearchSuggestion suggestion = new SearchSuggestion(description);
                suggestion.fullAddress = prediction.description;
                adapter.add(suggestion);

                if (stringBuffer.length() > 0) {
                    stringBuffer.append("\n");
                }
                stringBuffer.append(description);
            }
        }
        adapter.notifyDataSetChanged();

        autocompleteCache.put(query, stringBuffer.toString());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isExpanded() {
        return list.getVisibility() == View.VISIBLE;
    }

    /**
     * Must be called before any text arrives, because it stores the menu item and installs the
     * text, submit, expand and collapse handlers.
     */
    public void onCreateOptionsMenu(final MenuItem menuItem) {
        this.menuItem = menuItem;

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        EditText searchText = searchView.findViewById(com.google.android.material.R.id.search_src_text);
        searchText.setHintTextColor(ContextCompat.getColor(this.context, R.color.system_gray_dark));
        searchText.setTextAppearance(this.context, R.style.TextAppearance_Getaround_Body_Large);

        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        searchView.setQueryHint(this.context.getString(R.string.search_hint));
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Recorded before any lookup so replies for earlier text can be recognised
                        // as stale.
                        latestQuery = newText;
                        if (TextUtils.isEmpty(newText)) {
                            showRecentLocations();
                        } else {
                            searchSuggestionsDivider.setText(R.string.divider_suggestions);
                            autocomplete(newText);
                        }

                        // Returning false leaves the SearchView's default handling in place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        if (!TextUtils.isEmpty(query)) {
                            if (launchDarklyManager.getBooleanFlag("android-places-sdk-integration")) {
                                // Drops pending places lookups so a late reply cannot select an
                                // older suggestion after the submitted one.
                                disposables.clear();
                            }

                            // The typed text becomes a fresh suggestion with no coordinates, so
                            // geocode has to resolve it.
                            SearchSuggestion suggestion = new SearchSuggestion(query);
                            geocode(suggestion);
                        }
                        menuItem.collapseActionView();
                        return false;
                    }
                }
        );

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Shows the list and the recent entries, then tells listeners; returning true
                // allows the expansion.
                item.setVisible(true);
                list.setVisibility(View.VISIBLE);
                showRecentLocations();

                for (Listener listener : listeners) {
                    listener.onExpand();
                }

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                item.setVisible(false);
                // Cancels any places result set so a later pick cannot use it, then hides the
                // list.
                if (activeSearch != null) {
                    activeSearch.cancel();
                    activeSearch = null;
                }
                list.setVisibility(View.GONE);

                for (Listener listener : listeners) {
                    listener.onCollapse();
                }

                return true;
            }
        });
    }
}
