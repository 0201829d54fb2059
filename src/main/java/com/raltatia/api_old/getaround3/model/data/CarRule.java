/*
 * One entry of SmallCar.rules, with its type, short and full summaries, details and icons.
 */
package com.raltatia.api_old.getaround3.model.data;

public class CarRule {
    public String rule_type;
    public String short_summary;
    public String summary;
    public String details;
    public String icon;
    public String icon_2x;
}
