/*
 * A Market zone: id, market_id, names, launch status, duration limits in days, modes, postcodes
 * and Integer feature flags.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class Zone {
    public String launch_status;
    /**
     * The day limits are Floats, so they can hold fractional days.
     */
    public Float max_booking_duration_days;
    public Integer dynamic_pricing_enabled;
    public Float max_lead_duration_days;
    public String group;
    public String market_id;
    public String id;
    public List<String> modes;
    public String name;
    public List<String> postcodes;
    public String abbreviation;
    public Integer delivery_enabled;
}
