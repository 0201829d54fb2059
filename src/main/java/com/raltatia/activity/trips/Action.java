/*
 * Single-method callback: an action that runs when perform is called, with no arguments and no
 * result.
 */
package com.raltatia.activity.trips;

public interface Action {
    void perform();
}
