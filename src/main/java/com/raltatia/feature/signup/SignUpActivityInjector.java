package com.raltatia.feature.signup;

/**
 * The activity component implements this interface; SignUpBaseActivity casts the component to it.
 */
public interface SignUpActivityInjector {
  void injectSignUpActivity(SignUpActivity activity);
}
