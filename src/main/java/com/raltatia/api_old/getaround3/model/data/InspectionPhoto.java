/*
 * One inspection photo: where and when it was taken, when it was uploaded, plus its blob key and
 * URL.
 */
package com.raltatia.api_old.getaround3.model.data;

import org.joda.time.DateTime;

public class InspectionPhoto {
    public Location location;

    public String blob_key;

    public DateTime taken_at;

    public DateTime uploaded_at;

    public String photo_url;
}
