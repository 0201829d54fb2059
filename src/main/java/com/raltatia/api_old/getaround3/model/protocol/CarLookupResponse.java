/*
 * Response of lookup option lists; years come as integers, the other lists as strings.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class CarLookupResponse {
    public List<String> makes;
    public List<String> models;
    public List<String> trims;
    public List<String> styles;
    public List<Integer> years;
}
