/*
 * Response wrapping a list of Market entries, null until assigned.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import com.raltatia.api_old.getaround3.model.data.Market;

import java.util.List;

public class MarketsCollectionResponse {
    public List<Market> markets;
}
