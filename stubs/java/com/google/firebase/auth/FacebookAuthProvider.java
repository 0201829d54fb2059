// Stand-in for Firebase Authentication's Facebook provider (see FirebaseAuth). The access token
// alone names no email, so the backend's sign-in refuses it unless it knows the account.
package com.google.firebase.auth;

import org.json.JSONObject;

public class FacebookAuthProvider {
  private FacebookAuthProvider() {
  }

  public static AuthCredential getCredential(String accessToken) {
    return new AuthCredential("facebook.com") {
      @Override
      JSONObject signInRequest() throws Exception {
        JSONObject body = request("facebook.com", null, null);
        body.put("access_token", accessToken);
        return body;
      }
    };
  }
}
