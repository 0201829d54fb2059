/*
 * A rental receipt: line items, a total held as a String, a refund percent and protection plan
 * options.
 */
package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class Receipt {
    public Boolean cc_required;
    public String total;
    public List<ReceiptReceiptItem> items;
    public Integer refund_percent;
    public List<ReceiptProtectionPlanOption> damage_reduction_options;
}
