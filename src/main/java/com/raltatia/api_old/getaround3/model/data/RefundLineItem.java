/*
 * One refunded amount. As a primitive double it reads 0.0 when unset, never null.
 */
package com.raltatia.api_old.getaround3.model.data;

public class RefundLineItem {
    public double refund_amount;
}
