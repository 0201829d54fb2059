/*
 * One statement line that may nest child line items of the same type, forming a tree of any depth.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class MonthlyStatementLineItem {
    public String name;
    public String total;
    public String line_item_type;
    public String category;
    public List<MonthlyStatementLineItem> children;
    public Integer total_is_primary;
    public String total_name;
}
