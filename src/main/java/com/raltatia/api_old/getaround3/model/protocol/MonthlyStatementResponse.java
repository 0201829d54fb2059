/*
 * One monthly statement: totals, payment date, period, status, covered car ids and top-level line
 * items, each of which may hold nested children.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class MonthlyStatementResponse {
    public String total;
    public String total_name;
    public String paid_on;
    public String starts_on;
    public String ends_on;
    public String status;
    public List<String> car_ids;
    public String total_earnings;
    public List<MonthlyStatementLineItem> line_items;
}
