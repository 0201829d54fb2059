package co.lorbemex.android;

/**
 * A state made of two values, either of which may be null (EmptyPairState holds neither).
 */
public class PairState {
    public final Object first;
    public final Object second;

    public PairState(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
