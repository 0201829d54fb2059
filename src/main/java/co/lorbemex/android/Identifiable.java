package co.lorbemex.android;

/**
 * The audible messages' repository (Conversation2), as the use cases hold it.
 */
public interface Identifiable {
}
