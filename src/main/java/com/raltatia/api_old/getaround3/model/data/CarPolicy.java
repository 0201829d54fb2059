/*
 * Summary text and two icon strings for one policy, listed in SmallCar.policies.
 */
package com.raltatia.api_old.getaround3.model.data;

public class CarPolicy {
    public String summary;
    public String icon;
    public String icon_2x;
}
