/*
 * Holds one autocomplete response: a status code, an error message and the list of predictions.
 */
package com.raltatia.activity.search;

import java.util.List;

public class PredictionResponse {

    public Status status;
    public String error_message;
    public List<Prediction> predictions;
    
    public static class Prediction {
    	
    	public String description;
    	
    	/**
    	 * Returning the description means that printing or listing a prediction shows that text.
    	 */
    	@Override public String toString() { return description; }
    	
    }
    
    public static enum Status {
	    OK, ZERO_RESULTS, OVER_QUERY_LIMIT, REQUEST_DENIED, INVALID_REQUEST, UNKNOWN_ERROR
	}

}
