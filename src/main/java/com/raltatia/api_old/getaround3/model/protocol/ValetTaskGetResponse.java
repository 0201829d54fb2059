/*
 * Status of a valet task: services, times and progress as strings, the valet's name, phone and
 * photo, a meeting-point address, and a QR image URL and secret.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class ValetTaskGetResponse {
    public String task_id;
    public List<String> services;
    /**
     * Times such as ETAs and the cancellation moment arrive as strings, not date types.
     */
    public String eta_start_date;
    public String task_status;
    public String eta_end_date;
    public String task_progress;
    public String valet_name;
    public String car_available_by;
    public String valet_phone;
    public String canceled_at;
    public String meeting_point_street_address;
    public String valet_photo_url;
    public String meeting_point_city;
    public String task_completed_by;
    public String meeting_point_state;
    /**
     * Only coordinates are numeric, as nullable Double values.
     */
    public Double meeting_point_latitude;
    public Double meeting_point_longitude;
    public Double valet_latitude;
    public Double valet_longitude;
    public String qr_image_url;
    public String qr_secret;
}
