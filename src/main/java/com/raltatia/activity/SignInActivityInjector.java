/*
 * Declares one method that receives the SignInActivity to be injected.
 */
package com.raltatia.activity;

public interface SignInActivityInjector {
    void injectActivity(SignInActivity signInActivity);
}
