/*
 * A position fix with Float coordinates, speed, altitude, bearing and accuracies, a Joda DateTime,
 * and the device OSVersion.
 */
package com.raltatia.api_old.getaround3.model.data;

import org.joda.time.DateTime;

public class Location {
    public Float latitude;
    public Float longitude;
    public Float speed;
    public Float altitude;
    public Float bearing;
    public Float horizontal_accuracy;
    public Float vertical_accuracy;
    public DateTime date;
    public OSVersion os_version;
}
