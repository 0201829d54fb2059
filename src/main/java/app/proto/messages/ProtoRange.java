/*
 * Defines an immutable pair of long start and end values, created through its Builder.
 */
package app.proto.messages;

import sp.ProtoField;

public final class ProtoRange {
    /**
     * Built at class load with both values at 0.
     */
    private static final ProtoRange DEFAULT_INSTANCE = newBuilder().build();
    private final long end;
    private final long start;

    ProtoRange(long start, long end) {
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

        public ProtoRange build() {
            // Start is not checked against end, so any pair, including reversed or negative
            // values, is stored as given.
            return new ProtoRange(this.start, this.end);
        }
    }
}
