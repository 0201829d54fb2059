/*
 * Declares one member-injection method that takes a CarLeadCarActivity.
 */
package com.raltatia.activity.owner;

public interface CarLeadCarActivityComponent {
    void inject(CarLeadCarActivity app);
}
