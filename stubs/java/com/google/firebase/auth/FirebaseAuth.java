// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served on Maven
// Central), the app's sign-in service: a plain client that lets the app's sign-in code run.
// Signing in with a provider credential asks the backend replacement (stubs/backend) at the app's
// configured server URL (server_url in the app's config) with POST /identity/sign_in, so the ID
// token the app then sends is one that backend issued. The signed-in user of each FirebaseApp is
// kept in the app's preferences across starts, as the real client keeps it.
package com.google.firebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import api.keys.AppConfig;
import app.di3.ReleaseFlags;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseAuth {
  private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();
  private static final Executor NETWORK = Executors.newSingleThreadExecutor();
  private static final OkHttpClient HTTP = new OkHttpClient();

  private final Context context;
  private final SharedPreferences store;
  private FirebaseUser currentUser;

  private FirebaseAuth(FirebaseApp app) {
    context = app.getApplicationContext();
    store = context.getSharedPreferences("firebase_auth_" + app.getName(), Context.MODE_PRIVATE);
    currentUser = FirebaseUser.read(store);
  }

  public static FirebaseAuth getInstance() {
    return getInstance(FirebaseApp.getInstance());
  }

  public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
    FirebaseAuth auth = INSTANCES.get(app.getName());
    if (auth == null) {
      auth = new FirebaseAuth(app);
      INSTANCES.put(app.getName(), auth);
    }
    return auth;
  }

  public synchronized FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public synchronized void signOut() {
    currentUser = null;
    store.edit().clear().apply();
  }

  /**
   * The backend checks the credential and answers the user's id token; the task fails with a
   * FirebaseException carrying the backend's message when it refuses.
   */
  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    return Tasks.call(NETWORK, () -> {
      JSONObject answer = post("identity/sign_in", credential.signInRequest());
      FirebaseUser user = new FirebaseUser(answer.getString("uid"), text(answer, "email"),
          text(answer, "display_name"), credential.getProvider(), answer.getString("id_token"));
      synchronized (this) {
        currentUser = user;
        user.write(store);
      }
      return new AuthResult(user, credential);
    });
  }

  /** No provider flow is ever left pending here. */
  public Task<AuthResult> getPendingAuthResult() {
    return null;
  }

  /**
   * A provider's own web sign-in (Apple) cannot run here: the task fails.
   */
  public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
    return Tasks.forException(new FirebaseException(
        "Sign-in with " + provider.getProviderId() + " needs the provider's web page, which is not available"));
  }

  private static String text(JSONObject json, String key) {
    return json.isNull(key) ? null : json.optString(key);
  }

  private JSONObject post(String path, JSONObject body) throws Exception {
    String serverUrl = new AppConfig(context, ReleaseFlags.productionRawIds, ReleaseFlags.IS_INTERNAL_FLAVOR)
        .getCurrentConfig().getProperty("server_url");
    Request request = new Request.Builder()
        .url(serverUrl + path)
        .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
        .build();
    try (Response response = HTTP.newCall(request).execute()) {
      String text = response.body() == null ? "" : response.body().string();
      JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
      if (!response.isSuccessful()) {
        String message = text(answer, "message");
        throw new FirebaseException(message != null ? message : "Sign-in failed (HTTP " + response.code() + ")");
      }
      return answer;
    }
  }
}
