/*
 * A market with its id, abbreviation, region and country, plus the list of its Zone entries.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class Market {
    public String name;
    public String id;
    public String abbreviation;
    public String region;
    public String country;
    public List<Zone> zones;
}
