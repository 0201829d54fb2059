/*
 * Carries a single Joda DateTime, dropoff_date, which is null until assigned.
 */
package com.raltatia.api_old.getaround3.model.data;

import org.joda.time.DateTime;

public class LongestExtension {
    public DateTime dropoff_date;
}
