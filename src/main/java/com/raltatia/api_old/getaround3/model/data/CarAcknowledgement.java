/*
 * Text and icon strings for one acknowledgement; SmallCar.acknowledgements holds a list of these.
 */
package com.raltatia.api_old.getaround3.model.data;

public class CarAcknowledgement {
    public String title;
    public String summary;
    public String icon;
    public String icon_2x;
}
