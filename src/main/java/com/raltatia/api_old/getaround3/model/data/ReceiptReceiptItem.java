/*
 * One Receipt line item; price is a String, so any arithmetic needs parsing.
 */
package com.raltatia.api_old.getaround3.model.data;

public class ReceiptReceiptItem {
    public String name;
    public String description;
    public String price;
    public String item_type;
}
