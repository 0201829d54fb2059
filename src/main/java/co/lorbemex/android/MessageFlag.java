package co.lorbemex.android;

/**
 * Where a chat message stands in a run of messages from the same sender: the first (its header is
 * shown) and the last (its time is shown).
 */
public enum MessageFlag {
    START,
    END
}
