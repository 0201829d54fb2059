/*
 * Defines an immutable pair of long start and end values that serves as the ProtoEnvelope header,
 * created through its Builder.
 */
package app.proto.messages;

import sp.ProtoField;

public final class ProtoWindow {
    /**
     * Built at class load with both values at 0.
     */
    private static final ProtoWindow DEFAULT_INSTANCE = newBuilder().build();
    private final long end;
    private final long start;

    ProtoWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @ProtoField(tag = 1)
    public long getStart() {
        return this.start;
    }

    @ProtoField(tag = 2)
    public long getEnd() {
        return this.end;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private long end = 0;
        private long start = 0;

        Builder() {
        }

        public Builder setStart(long start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }

        public ProtoWindow build() {
            // Start is not checked against end, so reversed or negative pairs are stored
            // unchanged.
            return new ProtoWindow(this.start, this.end);
        }
    }
}
