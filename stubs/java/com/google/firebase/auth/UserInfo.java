// Stand-in for Firebase Authentication's per-provider user data (see FirebaseAuth).
package com.google.firebase.auth;

public interface UserInfo {
  String getProviderId();
}
