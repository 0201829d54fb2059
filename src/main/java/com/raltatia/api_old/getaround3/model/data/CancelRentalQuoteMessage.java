package com.raltatia.api_old.getaround3.model.data;

import java.util.List;

public class CancelRentalQuoteMessage {
    // The total amount to be refunded to the renter.
    public double refund_total;

    // The total amount that renter has been billed.
    public double billed_total;

    /**
     * This is boxed, so it can be null. The primitive totals above read 0.0 when unset instead.
     */
    public Integer refund_percent;

    // The line items for refunded amounts.
    public List<RefundLineItem> refund_items;

    // Reason and message pairs.
    public List<CancelRentalQuoteMessageCancellationReasonMap> reasons;
}
