// Stand-in for Firebase Authentication's Google provider (see FirebaseAuth). A Google ID token is
// a JSON Web Token whose payload names the account (email, name); that is what the backend's
// sign-in takes.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleAuthProvider {
  private GoogleAuthProvider() {
  }

  public static AuthCredential getCredential(String idToken, String accessToken) {
    return new AuthCredential("google.com") {
      @Override
      JSONObject signInRequest() throws Exception {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) throw new FirebaseException("The Google sign-in gave no ID token");
        JSONObject claims = new JSONObject(new String(
            Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
        return request("google.com", claims.isNull("email") ? null : claims.optString("email"),
            claims.isNull("name") ? null : claims.optString("name"));
      }
    };
  }
}
