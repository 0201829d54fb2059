/*
 * Declares a single inject method that takes a CarLeadCarFragment instance.
 */
package com.raltatia.activity.owner;

public interface CallManager {
    void inject(CarLeadCarFragment instance);
}
