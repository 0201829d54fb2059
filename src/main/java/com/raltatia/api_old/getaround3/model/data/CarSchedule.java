/*
 * Wraps a list of ScheduleEvent entries, the same type that SmallCar.schedule holds.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class CarSchedule {
    public List<ScheduleEvent> schedule;
}
