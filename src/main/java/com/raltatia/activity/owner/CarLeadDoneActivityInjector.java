/*
 * Declares one inject method that fills a CarLeadDoneActivity's members.
 */
package com.raltatia.activity.owner;

public interface CarLeadDoneActivityInjector {
    void inject(CarLeadDoneActivity instance);
}
