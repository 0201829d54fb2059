/*
 * Declares one inject method that fills a CarLeadDoneFragment's members.
 */
package com.raltatia.activity.owner;

public interface CarLeadDoneFragmentInjector {
    void inject(CarLeadDoneFragment instance);
}
