/*
 * One rental's inspection: comments, photos, a fuel photo, and Integer fields for skipped, odor,
 * unsafe, fuel level and damage.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class Inspection {
    public List<InspectionComment> comments;

    /**
     * Boxed Integers stay null when unset, and unboxing a null one throws NullPointerException.
     */
    public Integer skipped;

    public Integer odor;

    public Integer unsafe;

    public Integer fuel_level;

    public Integer damaged_or_unclean;

    public List<InspectionPhoto> photos;

    public String rental_id;

    public InspectionPhoto fuel_photo;
}
