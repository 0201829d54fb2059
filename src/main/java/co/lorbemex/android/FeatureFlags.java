package co.lorbemex.android;

/**
 * Declares no members, so implementing it adds no behavior.
 */
public interface FeatureFlags {

}
