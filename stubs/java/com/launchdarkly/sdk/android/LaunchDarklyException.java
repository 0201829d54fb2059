/*
 * Stand-in for the LaunchDarkly Android client SDK's LaunchDarklyException (the SDK is not served
 * by Maven Central). Thrown by LDClient.get() before LDClient.init.
 */
package com.launchdarkly.sdk.android;

public class LaunchDarklyException extends Exception {
    public LaunchDarklyException(String message) {
        super(message);
    }
}
