/*
 * Defines an immutable message holding one ProtoRange, which ProtoEnvelope uses as its status.
 */
package app.proto.messages;

import sp.ProtoField;

public final class ProtoWrapper {
    private static final ProtoWrapper DEFAULT_INSTANCE = newBuilder().build();
    private final ProtoRange value;

    ProtoWrapper(ProtoRange value) {
        this.value = value;
    }

    @ProtoField(tag = 1)
    public ProtoRange getValue() {
        return this.value;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Stays null unless setValue is called, so getValue can return null.
         */
        private ProtoRange value = null;

        Builder() {
        }

        public Builder setValue(ProtoRange value) {
            this.value = value;
            return this;
        }

        public ProtoWrapper build() {
            return new ProtoWrapper(this.value);
        }
    }
}
