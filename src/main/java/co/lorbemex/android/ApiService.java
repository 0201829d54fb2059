package co.lorbemex.android;

/**
 * Declares no members, so implementing it adds no obligations.
 */
public interface ApiService {}
