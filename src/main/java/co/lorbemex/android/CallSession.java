/*
 * Final subclass of Agent that adds no members of its own.
 */
package co.lorbemex.android;

public final class CallSession extends Agent {
}
