/*
 * A comment's text, with the Location and the Joda DateTime stamps for when it was left and when
 * it was uploaded.
 */
package com.raltatia.api_old.getaround3.model.data;

import org.joda.time.DateTime;

public class InspectionComment {
    public String text;

    public Location location;

    public DateTime left_at;

    public DateTime uploaded_at;
}
