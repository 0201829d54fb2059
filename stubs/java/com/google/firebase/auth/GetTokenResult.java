// Stand-in for Firebase Authentication's ID token result (see FirebaseAuth). The backend
// replacement's tokens are opaque, so they carry no claims.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.Map;

public class GetTokenResult {
  private final String token;

  GetTokenResult(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }

  public Map<String, Object> getClaims() {
    return Collections.emptyMap();
  }
}
