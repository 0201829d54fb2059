/*
 * Response wrapping a list of Payment entries plus a token for the next page.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import com.raltatia.api_old.getaround3.model.data.Payment;

import java.util.List;

public class PaymentCollectionResponse {
    public List<Payment> payments;
    public String nextPageToken;
}
