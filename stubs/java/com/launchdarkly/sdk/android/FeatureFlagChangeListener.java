/*
 * Stand-in for the LaunchDarkly Android client SDK's flag change listener (the SDK is not served
 * by Maven Central).
 */
package com.launchdarkly.sdk.android;

public interface FeatureFlagChangeListener {
    void onFeatureFlagChange(String flagKey);
}
