/*
 * One entry of Receipt.damage_reduction_options; its total is a String, not a number.
 */
package com.raltatia.api_old.getaround3.model.data;

public class ReceiptProtectionPlanOption {
    public String total;
    public String description;
    public String short_title;
    public String type;
    public String title;
}
