// Stand-in for Firebase Authentication's sign-in result (see FirebaseAuth).
package com.google.firebase.auth;

/**
 * Firebase's AuthResult is an interface that also gives getAdditionalUserInfo.
 */
public class AuthResult {
  private final FirebaseUser user;
  private final AuthCredential credential;

  AuthResult(FirebaseUser user, AuthCredential credential) {
    this.user = user;
    this.credential = credential;
  }

  public FirebaseUser getUser() {
    return user;
  }

  public AuthCredential getCredential() {
    return credential;
  }
}
