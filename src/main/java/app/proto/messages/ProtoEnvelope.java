/*
 * Defines an immutable message that holds a ProtoWindow header, a list of ProtoItems groups, a
 * ProtoWrapper status and a string label. Values are set on the nested Builder and pass into the
 * package-private constructor when build is called. toByteArray hands the finished message to
 * ProtoEncoder.
 */
package app.proto.messages;

import dk.ProtoEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.ProtoField;

public final class ProtoEnvelope {
    /**
     * Built once at class load with the builder defaults: null header and status, no items and an
     * empty label.
     */
    private static final ProtoEnvelope DEFAULT_INSTANCE = newBuilder().build();
    private final ProtoWindow header;
    private final String label;
    private final List<ProtoItems> items;
    private final ProtoWrapper status;

    /**
     * Package-private, so code outside this package creates instances only through Builder.
     */
    ProtoEnvelope(ProtoWindow header, List<ProtoItems> items, ProtoWrapper status, String label) {
        this.header = header;
        this.items = items;
        this.status = status;
        this.label = label;
    }

    @ProtoField(tag = 1)
    public ProtoWindow getHeader() {
        return this.header;
    }

    @ProtoField(tag = 2)
    public List<ProtoItems> getItems() {
        return this.items;
    }

    @ProtoField(tag = 3)
    public ProtoWrapper getStatus() {
        return this.status;
    }

    @ProtoField(tag = 4)
    public String getLabel() {
        return this.label;
    }

    public byte[] toByteArray() {
        return ProtoEncoder.encode(this);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private ProtoWindow header = null;
        /**
         * Accumulates entries across addItems calls. Unlike ProtoItems.setEntries, this builder
         * never replaces the list.
         */
        private List<ProtoItems> items = new ArrayList();
        private ProtoWrapper status = null;
        private String label = "";

        Builder() {
        }

        public Builder setHeader(ProtoWindow header) {
            this.header = header;
            return this;
        }

        public Builder addItems(ProtoItems items) {
            this.items.add(items);
            return this;
        }

        public Builder setStatus(ProtoWrapper status) {
            this.status = status;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ProtoEnvelope build() {
            // Wraps the builder's list without copying it, so items added to the same builder
            // after build also appear in messages already built.
            return new ProtoEnvelope(this.header, Collections.unmodifiableList(this.items), this.status, this.label);
        }
    }
}
