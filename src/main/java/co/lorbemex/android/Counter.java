/*
 * Holds one atomically updated integer counter that starts at zero.
 */
package co.lorbemex.android;

import java.util.concurrent.atomic.AtomicInteger;

public final class Counter {

  public final AtomicInteger count = new AtomicInteger(0);

}
