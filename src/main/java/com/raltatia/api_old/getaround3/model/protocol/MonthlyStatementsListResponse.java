/*
 * A page of statements with a cursor string and an Integer has_more flag.
 */
package com.raltatia.api_old.getaround3.model.protocol;

import java.util.List;

public class MonthlyStatementsListResponse {
    public List<MonthlyStatementResponse> items;
    public String cursor;
    public Integer has_more;
}
