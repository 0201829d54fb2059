// Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth): the identity the
// backend replacement answered at sign-in, with the ID token it issued.
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
  private final String uid;
  private final String email;
  private final String displayName;
  private final String providerId;
  private final String idToken;

  FirebaseUser(String uid, String email, String displayName, String providerId, String idToken) {
    this.uid = uid;
    this.email = email;
    this.displayName = displayName;
    this.providerId = providerId;
    this.idToken = idToken;
  }

  public String getUid() {
    return uid;
  }

  public String getEmail() {
    return email;
  }

  public String getDisplayName() {
    return displayName;
  }

  /** The backend keeps no photo for a sign-in. */
  public Uri getPhotoUrl() {
    return null;
  }

  @Override
  public String getProviderId() {
    return providerId;
  }

  /** One entry: the provider this user signed in with. */
  public List<? extends UserInfo> getProviderData() {
    return Collections.singletonList(this);
  }

  /**
   * The token the backend issued at sign-in; it has no refresh, so forceRefresh hands back the
   * same token.
   */
  public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
    return Tasks.forResult(new GetTokenResult(idToken));
  }

  void write(SharedPreferences store) {
    store.edit()
        .putString("uid", uid)
        .putString("email", email)
        .putString("display_name", displayName)
        .putString("provider", providerId)
        .putString("id_token", idToken)
        .apply();
  }

  static FirebaseUser read(SharedPreferences store) {
    String uid = store.getString("uid", null);
    String token = store.getString("id_token", null);
    if (uid == null || token == null) return null;
    return new FirebaseUser(uid, store.getString("email", null), store.getString("display_name", null),
        store.getString("provider", null), token);
  }
}
