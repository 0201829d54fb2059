/*
 * Defines an immutable, named group of ProtoEntry values, created through its Builder.
 */
package app.proto.messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sp.ProtoField;

public final class ProtoItems {
    /**
     * Built at class load with an empty name and an empty entry list.
     */
    private static final ProtoItems DEFAULT_INSTANCE = newBuilder().build();
    private final List<ProtoEntry> entries;
    private final String name;

    ProtoItems(String name, List<ProtoEntry> entries) {
        this.name = name;
        this.entries = entries;
    }

    @ProtoField(tag = 1)
    public String getName() {
        return this.name;
    }

    @ProtoField(tag = 2)
    public List<ProtoEntry> getEntries() {
        return this.entries;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProtoEntry> entries = new ArrayList();
        private String name = "";

        Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEntries(List<ProtoEntry> entries) {
            // Replaces the list instead of appending to it, and keeps the caller's own list
            // object.
            this.entries = entries;
            return this;
        }

        public ProtoItems build() {
            // The unmodifiable wrapper blocks writes through getEntries. Later changes the caller
            // makes to the list passed to setEntries still show, and a null list makes build
            // throw.
            return new ProtoItems(this.name, Collections.unmodifiableList(this.entries));
        }
    }
}
