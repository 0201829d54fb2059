/*
 * Runs Facebook login and turns it into a Firebase sign-in. registerCallbacks must run before
 * launchLoginFlow or startLogin, because it creates the CallbackManager that the login request
 * hands to LoginManager. The shared loginCallback then checks that both read permissions were
 * granted, fetches the email in the background and signs in to Firebase with the Facebook access
 * token. Results leave through EventBus events and through the email and token fields, which
 * signOut clears. A ProfileTracker is created lazily, reused, and posts an event whenever the
 * current Facebook profile changes.
 */
package app.di2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.raltatia.android.R;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FacebookAuthProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import api.keys.AppConfig;
import app.common2.EventBus;
import app.featureflags.LaunchDarklyManager;
import app.rental.model.FacebookEmailChangedEvent;
import app.rental.model.FacebookLoginPermissionsDeniedEvent;
import app.rental.model.FacebookProfileChangedEvent;
import auth.AuthProvider;
import auth.ProviderError;
import auth.ProviderRef;
import login.social.BaseAuthConnector;
import login.social.SocialAuthManager;

public class FacebookLoginHelper extends BaseAuthConnector {
  /**
   * Last email read by fetchEmail. It stays null until a Graph response succeeds and is reset to
   * null by signOut.
   */
  private String email;

  /**
   * Created on first use by getOrCreateProfileTracker and shared by every later call, so start and
   * stop act on the same tracker.
   */
  private ProfileTracker mProfileTracker;

  /**
   * The order must match R.array.facebook_permissions, because getPermissionDescriptions takes the
   * title at the same index. For example, missing "email" (index 1) reports the second title. A
   * shorter string array throws ArrayIndexOutOfBoundsException.
   */
  private static final String[] permissions = new String[] { "public_profile", "email" };

  /**
   * Set only by registerCallbacks and handed to LoginManager by launchLoginFlow, which links the
   * login request to loginCallback.
   */
  private CallbackManager callbackManager;

  /**
   * Firebase ID token from the last successful sign-in. createAuthCallback's onSuccess sets it and
   * signOut clears it.
   */
  public String token = null;

  /**
   * Reads the SDK's current access token on each call instead of caching it, and returns null when
   * no Facebook session exists.
   */
  public String getAccessToken() {
    final AccessToken accessToken = AccessToken.getCurrentAccessToken();

    if (accessToken == null) {
      return null;
    }

    return accessToken.getToken();
  }

  private ProfileTracker getOrCreateProfileTracker() {
    if (mProfileTracker == null) {
      // Both profiles are ignored, so listeners only learn that a change happened and must call
      // getProfile themselves.
      mProfileTracker = new ProfileTracker() {
        @Override
        protected void onCurrentProfileChanged(Profile oldUser, Profile newUser) {
          EventBus.post(new FacebookProfileChangedEvent());
        }
      };

      return mProfileTracker;
    } else {
      return mProfileTracker;
    }
  }

  /**
   * Sets the SDK-wide Facebook application id from the fb_app_id property of the current config,
   * so the id applies to every later SDK request.
   */
  FacebookLoginHelper(AppConfig appConfig, FirebaseAuth firebaseAuth) {
    super(firebaseAuth);

    FacebookSdk.setApplicationId(appConfig.getCurrentConfig().getProperty("fb_app_id"));
  }


  public String getEmail() {
    return email;
  }

  /**
   * Asks the Graph me endpoint for only the email field and returns at once. The callback runs
   * later, so email is not yet set when this method returns.
   */
  private void fetchEmail() {
    GraphRequest r = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
        new GraphRequest.GraphJSONObjectCallback() {
          @Override
          public void onCompleted(JSONObject jsonObject, GraphResponse response) {
            // On error the field keeps its earlier value. On success optString gives an empty
            // string when the field is absent, so email then becomes empty rather than null.
            if (response.getError() == null) {
              email = jsonObject.optString("email");
            }

            // Posts whenever email is non-null, so an earlier value is posted again after a failed
            // request.
            if (email != null) {
              EventBus.post(new FacebookEmailChangedEvent(email));
            }
          }
        });

    Bundle parameters = new Bundle();
    parameters.putString("fields", "email");
    r.setParameters(parameters);

    r.executeAsync();
  }

  /**
   * Receives the outcome of requestEmail. onLoginSuccess gets the profile name as its first
   * argument, then the email and a 200 by 200 picture URI; onError gets the failure.
   */
  public interface FacebookLoginCallback {
    void onLoginSuccess(String userId, String email, Uri profilePicUri);

    void onError(Throwable error);
  }

  public Profile getProfile() {
    return Profile.getCurrentProfile();
  }

  /**
   * Maps each requested permission that the login did not grant to the title at the same index in
   * R.array.facebook_permissions. For example, if only public_profile was granted, the result
   * holds just the title at index 1.
   */
  public static List<String> getPermissionDescriptions(final Context context,


      final LoginResult loginResult,
      final LaunchDarklyManager launchDarkly) {


    final String[] permissionTitles = context.getResources()
        .getStringArray(R.array.facebook_permissions);

    final ArrayList<String> missingPermissions = new ArrayList<>();

    // Checks only the set this LoginResult reports as recently granted.
    final Set<String> grantedPermissions = loginResult.getRecentlyGrantedPermissions();

    for (int i = 0; i < permissions.length; i++) {
      if (!grantedPermissions.contains(permissions[i])) {
        missingPermissions.add(permissionTitles[i]);
      }
    }

    return missingPermissions;
  }

  /**
   * Starts the shared ProfileTracker if it is not already running, then asks LoginManager for both
   * read permissions; the result arrives through the CallbackManager set by registerCallbacks.
   */
  public void launchLoginFlow(Fragment fragment) {
    if (!getOrCreateProfileTracker().isTracking()) {
      getOrCreateProfileTracker().startTracking();
    }

    LoginManager.getInstance().logInWithReadPermissions(fragment, callbackManager, Arrays.asList(permissions));
  }

  /**
   * Sends the same Graph email request as fetchEmail, but reports through the given callback
   * instead of the email field and EventBus.
   */
  public void requestEmail(final FacebookLoginCallback callback) {
    GraphRequest r = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
        (jsonObject, response) -> sendProfileResult(callback, jsonObject, response));

    Bundle parameters = new Bundle();
    parameters.putString("fields", "email");
    r.setParameters(parameters);

    r.executeAsync();
  }

  /**
   * Handles the Graph response in three cases. An error reports its exception, a missing current
   * profile reports a FacebookException, and otherwise the profile name, the email (empty if
   * absent) and a 200 by 200 picture URI go to onLoginSuccess.
   */
  private static void sendProfileResult(final FacebookLoginCallback callback,
      JSONObject jsonObject, GraphResponse response) {

    if (response.getError() != null) {
      callback.onError(response.getError().getException());
      return;
    }

    Profile p = Profile.getCurrentProfile();
    if (p == null) {
      callback.onError(new FacebookException("No current profile"));
      return;
    }

    String email = jsonObject.optString("email");

    callback.onLoginSuccess(
        p.getName(),
        email,
        p.getProfilePictureUri(200, 200));
  }

  /**
   * Must run before launchLoginFlow. It creates a new CallbackManager, attaches loginCallback to
   * it and starts profile tracking; calling it again replaces the CallbackManager.
   */
  public void registerCallbacks() {
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(
        callbackManager,
        loginCallback);

    getOrCreateProfileTracker().startTracking();
  }

  /**
   * Stops the shared tracker, creating one first if none exists yet.
   */
  public void stopProfileTracking() {
    getOrCreateProfileTracker().stopTracking();
  }

  /**
   * Shared login result handler. A login that skipped any requested permission posts
   * FacebookLoginPermissionsDeniedEvent and stops, without fetching the email or signing in to
   * Firebase.
   */
  private FacebookCallback<LoginResult> loginCallback
      = new FacebookCallback<>() {
    @Override
    public void onSuccess(LoginResult loginResult) {
      Set<String> grantedPermissions = loginResult.getRecentlyGrantedPermissions();

      boolean hasAllPermissions = true;
      // For example, with only public_profile granted, the loop stops at email and
      // hasAllPermissions ends false.
      for (final String p : permissions) {

        if (!grantedPermissions.contains(p)) {
          hasAllPermissions = false;
          break;
        }
      }

      if (!hasAllPermissions) {
        EventBus.post(
            new FacebookLoginPermissionsDeniedEvent(loginResult));

        return;
      }

      // fetchEmail does not block, so the Firebase sign-in starts before the email arrives.
      fetchEmail();

      // The Firebase sign-in uses the Facebook access token from this result, wrapped as a
      // Facebook credential.
      AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
      signInWithCredential(credential, createAuthCallback());
    }

    @Override
    public void onCancel() {
      // A cancelled Facebook dialog is reported the same way as a cancelled Firebase sign-in,
      // through a fresh auth callback.
      createAuthCallback().onCanceled();
    }

    @Override
    public void onError(FacebookException error) {
      // signOut also logs out of Facebook and clears email and token, and it runs before the error
      // is posted.
      signOut();

      EventBus.post(new ProviderError(error, AuthProvider.FACEBOOK));
    }
  };

  /**
   * Marks a login as in progress on the BaseAuthConnector companion, then launches the flow.
   */
  public void startLogin(Fragment fragment) {
    BaseAuthConnector.Companion.setLoginInProgress(true);
    launchLoginFlow(fragment);
  }

  /**
   * Runs the base sign-out first, then logs out of the Facebook SDK and clears the cached email
   * and token.
   */
  @Override
  public void signOut() {
    super.signOut();

    LoginManager.getInstance().logOut();
    email = null;
    token = null;
  }

  /**
   * Each call builds a new callback. Success stores the ID token and emits a FACEBOOK auth event,
   * cancel posts a ProviderRef for facebook.com, and error signs out and posts a ProviderError.
   */
  private SocialAuthManager.AuthCallback createAuthCallback() {
    return new SocialAuthManager.AuthCallback() {

      @Override
      public void onSuccess(String idToken, FirebaseUser user) {
        token = idToken;
        emitAuthEvent(idToken, user, AuthProvider.FACEBOOK);
      }

      @Override
      public void onCanceled() {
        EventBus.post(
            new ProviderRef("facebook.com"));
      }

      @Override
      public void onError(Throwable e) {
        signOut();

        EventBus.post(new ProviderError(e, AuthProvider.FACEBOOK));
      }
    };
  }
}
