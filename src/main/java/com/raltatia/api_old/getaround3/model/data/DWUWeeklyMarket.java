/*
 * Market name, two incentive texts, lead and trip duration limits, and a latitude and longitude
 * bounding box.
 */
package com.raltatia.api_old.getaround3.model.data;

public class DWUWeeklyMarket {
    public String name;
    public String weekly_incentive_display_text;
    public String hourly_incentive_display_text;
    /**
     * The duration limits are Strings, not numbers, so any comparison needs parsing first.
     */
    public String min_lead_duration;
    public String max_lead_duration;
    public String min_trip_duration;
    public String max_trip_duration;
    public Float max_longitude;
    public Float min_longitude;
    public Float max_latitude;
    public Float min_latitude;
}
