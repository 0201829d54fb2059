package com.raltatia.feature.signup.host;

/**
 * The activity component implements this interface; HostPostSignUpBaseActivity casts the component to it.
 */
public interface HostPostSignUpActivityInjector {
  void injectHostPostSignUpActivity(HostPostSignUpActivity activity);
}
