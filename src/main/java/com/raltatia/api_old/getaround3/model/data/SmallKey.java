/*
 * Key record for a car: ids, rpc channel and key strings, status, result and an Integer enabled
 * flag.
 */
package com.raltatia.api_old.getaround3.model.data;

public class SmallKey {
    public String car_id;
    public String rpc_channel;
    public String status;
    public String key_id;
    public String result;
    public Integer enabled;
    public String rpc_key;
}
