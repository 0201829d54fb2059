/*
 * Turns a deep-link Uri into a set of search filters and reports whether any of them differ from
 * the defaults. createFromUri picks one of two parsers based on the host. Each parser starts from
 * a default instance and overwrites only the fields whose query parameters are present and parse,
 * so bad input falls back to defaults instead of throwing. Both parsers read times through
 * getDateTime and the shared FORMATTER. hasFilters compares against DEFAULT_FILTERS through
 * equals, which checks every field by hand, so any field added here must also be added to equals
 * or hasFilters will ignore it.
 */
package com.raltatia.activity.search;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.maps.android.SphericalUtil;

import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SearchFilterState {

    /**
     * Access these booking attributes directly that the user modifies through this class.
     */
    static enum Transmission { BOTH, MANUAL, AUTOMATIC };
    /**
     * Zero is both the default and the value an unparseable price ends up with, so a bad price
     * leaves hasFilters unaffected.
     */
    public int maxHourlyPrice = 0;
    public int maxTotalPrice = 0;
    public Transmission transmission = Transmission.BOTH;
    public DateTime startTime = null;
    public DateTime endTime = null;
    public String make = null;
    public String category = null;
    public String carClasses = null;   // Comma separated list of classes
                                       // (e.g. "luxury,performance").
    public boolean dedicatedParking = false;
    /**
     * Stays null when no viewport was given or its values were rejected; otherwise it holds a
     * southwest/northeast box.
     */
    public LatLngBounds viewport = null;

    // Car features to filter by.
    public String features = null;

    // Engine types to filter by.
    public String engineTypes = null;

    /**
     * Returns null for a null Uri, a Uri with no host, or any host other than the two literals
     * below, so callers must handle null. The host match uses equals and is case-sensitive, so
     * "Search" yields null.
     */
    public static SearchFilterState createFromUri(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return null;
        } else {
            if (uri.getHost().equals("search")) {
                return createFromUriSearch(uri);
            }

            if (uri.getHost().equals("uber")) {
                return createFromUriUber(uri);
            }

            return null;
        }
    }

    private static SearchFilterState createFromUriSearch(Uri uri) {
        SearchFilterState state = new SearchFilterState();

        String maxHourlyPrice = uri.getQueryParameter("max_hourly_price");
        if (maxHourlyPrice != null) {
            try {
                // Example: "max_hourly_price=25" gives 25, while "25.5" or "abc" throw and leave
                // 0.
                state.maxHourlyPrice = Integer.parseInt(maxHourlyPrice);
            } catch (NumberFormatException e) {
                // We already created the object with default settings, so just leave as-is.
                state.maxHourlyPrice = 0;
            }
        }

        String maxTotalPrice = uri.getQueryParameter("max_total_price");
        if (maxTotalPrice != null) {
            try {
                state.maxTotalPrice = Integer.parseInt(maxTotalPrice);
            } catch (NumberFormatException e) {
                // We already created the object with default settings, so just leave as-is.
                state.maxTotalPrice = 0;
            }
        }

        String transmission = uri.getQueryParameter("transmission");
        if (transmission != null) {
            // Any other value, including "Manual" with a capital letter, keeps the default BOTH.
            if ("manual".equals(transmission)) {
                state.transmission = Transmission.MANUAL;
            } else if ("automatic".equals(transmission)) {
                state.transmission = Transmission.AUTOMATIC;
            }
        }

        // A missing or malformed time comes back null, which matches the default.
        state.startTime = getDateTime(uri, "start_time");
        state.endTime = getDateTime(uri, "end_time");

        String viewport = uri.getQueryParameter("viewport");
        if (viewport != null) {
            // Needs exactly four comma-separated numbers. For example, "37.7,-122.5,37.8,-122.4"
            // gives southwest (37.7, -122.5) and northeast (37.8, -122.4), while three values
            // leave viewport null.
            String[] vals = viewport.split(",");
            if (vals.length == 4) {
                try {
                    // {south lat}, {west lng}, {north lat}, {east lng}
                    double southLat = Double.parseDouble(vals[0]);
                    double westLng = Double.parseDouble(vals[1]);
                    double northLat = Double.parseDouble(vals[2]);
                    double eastLng = Double.parseDouble(vals[3]);
                    // LatLngBounds throws IllegalArgumentException when the south latitude is
                    // above the north one. The catch also covers NumberFormatException from
                    // parseDouble, which is a subclass, so any bad viewport leaves the field null.
                    state.viewport = new LatLngBounds(new LatLng(southLat, westLng),
                                                      new LatLng(northLat, eastLng));
                } catch (IllegalArgumentException e) {}
            }
        }

        // Present values are copied as given, including empty strings. An empty string differs
        // from the null default, so it makes hasFilters return true.
        String make = uri.getQueryParameter("make");
        if (make != null) {
            state.make = make;
        }

        String category = uri.getQueryParameter("category");
        if (category != null) {
            state.category = category;
        }

        String carClasses = uri.getQueryParameter("class");
        if (carClasses != null) {
            state.carClasses = carClasses;
        }

        String dedicatedParking = uri.getQueryParameter("dedicated_parking");
        if (dedicatedParking != null) {
            // Only the exact string "1" sets true; "true" or "0" set false.
            state.dedicatedParking = "1".equals(dedicatedParking);
        }

        String features = uri.getQueryParameter("features");
        if (features != null)
            state.features = features;

        String engineTypes = uri.getQueryParameter("engine_type");
        if (engineTypes != null)
            state.engineTypes = engineTypes;

        return state;
    }

    /*
     * Support searches from Uber app with query parameters:
     *   - search_end_time (date/time formatted as yyyy-MM-dd'T'HH:mmZ)
     *   - search_filters_selected (luxury, performance and / or utility)
     *   - search_lat (decimal latitude)
     *   - search_lng (decimal longitude)
     *   - search_start_time (date/time formatted as yyyy-MM-dd'T'HH:mmZ)
     */
    private static SearchFilterState createFromUriUber(Uri uri) {
        SearchFilterState state = new SearchFilterState();

        // Reads only the prefixed parameter names, so plain start_time and end_time are ignored on
        // this path.
        state.startTime = getDateTime(uri, "search_start_time");
        state.endTime = getDateTime(uri, "search_end_time");

        // Get center of search area and create a viewport around it.
        String searchLat = uri.getQueryParameter("search_lat");
        String searchLng = uri.getQueryParameter("search_lng");
        // Both coordinates are required; if either is missing, viewport stays null.
        if (searchLat != null && searchLng != null) {
            try {
                LatLng center = new LatLng(Double.parseDouble(searchLat),
                                           Double.parseDouble(searchLng));
                // Each corner is placed this many meters from the center along a diagonal, so the
                // edges of the box are closer to the center than this distance.
                final double radiusMeters = 3218.679931640625;

                // Southwest (heading 225) and northeast (heading 45) corners of the search area.
                LatLng min = SphericalUtil.computeOffset(center, radiusMeters, 225.0);
                LatLng max = SphericalUtil.computeOffset(center, radiusMeters, 45.0);
                // The southwest corner goes first and the northeast second, which is the order
                // LatLngBounds expects.
                state.viewport = new LatLngBounds(min, max);
            } catch (NumberFormatException e) {}
        }

        String uberFilters = uri.getQueryParameter("search_filters_selected");
        if (uberFilters != null) {
            // Map the Uber filters to our categories and classes.
            state.category = "";
            state.carClasses = "";

            // Only include unique filters.
            TreeSet<String> uniqueFilters = new TreeSet<String>();

            // Example: "performance,utility,luxury,performance" gives carClasses
            // "luxury,performance", because the TreeSet sorts and drops the repeat, and category
            // "cargo_van,pickup_truck". Matching is exact, so " luxury" with a leading space is
            // skipped.
            for (String filter : uberFilters.split(",")) {
                if ("luxury".equals(filter) ||
                    "performance".equals(filter)) {
                    uniqueFilters.add(filter);
                }

                if ("utility".equals(filter)) {
                    state.category = "cargo_van,pickup_truck";
                }
            }

            // With no class filters, carClasses stays "" rather than going back to null.
            if (!uniqueFilters.isEmpty()) {
                state.carClasses = TextUtils.join(",", uniqueFilters);
            }
        }

        return state;
    }

    /**
     * Returns null when the parameter is absent or the whole value does not match FORMATTER, for
     * example a value with seconds or without a zone offset.
     */
    private static DateTime getDateTime(Uri uri, String queryParam) {
        final String rawDateTimeVal = uri.getQueryParameter(queryParam);
        if (rawDateTimeVal != null) {
            try {
                return FORMATTER.parseDateTime(rawDateTimeVal);
            } catch (IllegalArgumentException e) {}
        }

        return null;
    }

    /**
     * True when any field differs from a freshly built instance, including an empty string
     * compared with null.
     */
    public boolean hasFilters() {
        return !this.equals(DEFAULT_FILTERS);
    }

    @Override
    public boolean equals(Object o) {
        // Also false for a null argument, since instanceof is false for null.
        if (!(o instanceof SearchFilterState))
            return false;

        SearchFilterState s = (SearchFilterState) o;

        // Each nullable field is equal only when both values are null or both are equal.
        // transmission is dereferenced directly, so it must be non-null on the receiver.
        return (maxHourlyPrice == s.maxHourlyPrice &&
                maxTotalPrice == s.maxTotalPrice &&
                transmission.equals(s.transmission) &&
                ((startTime == null && s.startTime == null) || (startTime != null && startTime.equals(s.startTime))) &&
                ((endTime == null && s.endTime == null) || (endTime != null && endTime.equals(s.endTime))) &&
                ((make == null && s.make == null) || (make != null && make.equals(s.make))) &&
                ((category == null && s.category == null) || (category != null && category.equals(s.category))) &&
                ((carClasses == null && s.carClasses == null) || (carClasses != null && carClasses.equals(s.carClasses))) &&
                dedicatedParking == s.dedicatedParking &&
                ((viewport == null && s.viewport == null) || (viewport != null && viewport.equals(s.viewport))) &&
                ((features == null && s.features == null) || (features != null && features.equals(s.features))) &&
                ((engineTypes == null && s.engineTypes == null) || (engineTypes != null && engineTypes.equals(s.engineTypes))));
    }

    /**
     * Requires minutes followed by a numeric zone offset, with no seconds; used by getDateTime for
     * both link types.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mmZ");
    /**
     * Reference instance for hasFilters. Its fields are public and mutable, so changing it would
     * change what counts as the default.
     */
    private static final SearchFilterState DEFAULT_FILTERS = new SearchFilterState();
}
