/*
 * Holds two fixed presets, one per search mode, each made of icon, title and map-marker resource
 * IDs plus a screen name and a use string. The constructor is private, so the two constants here
 * are the only instances, and callers choose between them.
 */
package com.raltatia.activity.search;

import com.raltatia.android.R;

public class SearchFragmentConfig {
    /**
     * Arguments are positional and mostly ints, so a swapped resource ID still compiles and only
     * shows up as the wrong image or title.
     */
    private SearchFragmentConfig(int iconId, int titleId, int locationPinId, int carPinId,
                                 int carPinMultiId, int carDotId, int carDotMultiId, int carMeasleId, String screenName, String use) {
        this.iconId = iconId;
        this.titleId = titleId;
        this.locationPinId = locationPinId;
        this.carPinId = carPinId;
        this.carPinMultiId = carPinMultiId;
        this.carDotId = carDotId;
        this.carDotMultiId = carDotMultiId;
        this.carMeasleId = carMeasleId;
        this.screenName = screenName;
        this.use = use;
    }

    public final int iconId;

    public final int titleId;

    public final int locationPinId;

    public final int carPinId;

    public final int carPinMultiId;

    public final int carDotId;

    public final int carDotMultiId;

    public final int carMeasleId;

    public final String screenName;

    public final String use;

    public static final SearchFragmentConfig GETAROUND = new SearchFragmentConfig(
        R.drawable.ic_navigation_search,
        R.string.title_search,
        R.drawable.ic_location_pin,
        R.drawable.map_car_pin,
        R.drawable.map_car_pin_multi,
        R.drawable.map_car_dot,
        R.drawable.map_car_dot_multi,
        R.drawable.map_pin_measle,
        "search",
        "carshare");

    public static final SearchFragmentConfig UBER = new SearchFragmentConfig(
        R.drawable.ic_navigation_uber_search,
        R.string.drive_with_uber,
        R.drawable.ic_location_pin,
        R.drawable.map_car_pin_uber,
        R.drawable.map_car_pin_multi_uber,
        R.drawable.map_car_dot_uber,
        R.drawable.map_car_dot_multi_uber,
        R.drawable.map_pin_measle_uber,
        "uber_search",
        "rideshare");

    /**
     * These two strings equal the use values of the two presets above; keep them in step if either
     * changes.
     */
    public static final String CARSHARE = "carshare";

    public static final String RIDESHARE = "rideshare";
}
