/*
 * Holds two InAppIvrCallContract references strongly; only the static instanceRef to a WeakPair is
 * weak.
 */
package co.lorbemex.android;

import java.lang.ref.WeakReference;

public class WeakPair {

    public InAppIvrCallContract first;
    public InAppIvrCallContract second;
    public static WeakReference<WeakPair> instanceRef;

    public WeakPair(InAppIvrCallContract first, InAppIvrCallContract second) {
        this.first = first;
        this.second = second;
    }
}
