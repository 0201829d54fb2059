/*
 * Earnings estimate for a period: dates and amount arrive as strings, while hours and trip counts
 * are nullable Integers.
 */
package com.raltatia.api_old.getaround3.model.protocol;

public class EarningsEstimateResponse {
    public String starts_on;
    public String ends_on;
    public String estimated_earnings;
    public Integer available_hours;
    public Integer trips_completed;
    public Integer trips_in_progress;
    public Integer trips_upcoming;
}
