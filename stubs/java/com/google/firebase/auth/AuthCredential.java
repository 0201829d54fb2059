// Stand-in for Firebase Authentication's provider credential (see FirebaseAuth): what a provider
// (Google, Facebook, Apple) vouched for, turned into the backend's sign-in request.
package com.google.firebase.auth;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthCredential {
  private final String provider;

  AuthCredential(String provider) {
    this.provider = provider;
  }

  public String getProvider() {
    return provider;
  }

  /** The body of POST /identity/sign_in: the provider and what it tells of the user. */
  abstract JSONObject signInRequest() throws Exception;

  static JSONObject request(String provider, String email, String displayName) throws JSONException {
    JSONObject body = new JSONObject();
    body.put("provider", provider);
    if (email != null) body.put("email", email);
    if (displayName != null) body.put("display_name", displayName);
    return body;
  }
}
