/*
 * A PairState whose two values are both null.
 */
package co.lorbemex.android;

public final class EmptyPairState extends PairState {
    public EmptyPairState() {
        super(null, null);
    }
}
