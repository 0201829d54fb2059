// Stand-in for Firebase Authentication's OAuth credential (Apple) (see FirebaseAuth): the
// provider's ID token, which the app forwards.
package com.google.firebase.auth;

import org.json.JSONObject;

public class OAuthCredential extends AuthCredential {
  private final String idToken;

  OAuthCredential(String provider, String idToken) {
    super(provider);
    this.idToken = idToken;
  }

  public String getIdToken() {
    return idToken;
  }

  @Override
  JSONObject signInRequest() throws Exception {
    return request(getProvider(), null, null);
  }
}
