package co.lorbemex.android;

/**
 * The audible messages' repository (AudibleMessageRepository), as the use cases hold it.
 */
public interface Identifiable {
}
