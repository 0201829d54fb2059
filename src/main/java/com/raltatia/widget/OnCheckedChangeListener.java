/*
 * Declares no methods; YesNoSwitch.setOnCheckedChangeListener accepts it.
 */
package com.raltatia.widget;

public interface OnCheckedChangeListener {
}
