/*
 * Status string and message for a SmallBundle, held in SmallBundle.state.
 */
package com.raltatia.api_old.getaround3.model.data;

public class SmallBundleBundleState {
    public String message;
    public String status;
}
