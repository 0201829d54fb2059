package app.di2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.d0_2;
import com.facebook.j0_2;
import com.facebook.j_2;
import com.facebook.login.w_2;
import com.facebook.login.y_2;
import com.facebook.x_2;
import com.raltatia.android.R;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.b_2;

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
  private String email;

  private j0_2 mProfileTracker;

  /**
   * The order must match R.array.facebook_permissions, because getMissingPermissions takes the
   * title at the same index. For example, missing "email" (index 1) reports the second title. A
   * shorter string array throws ArrayIndexOutOfBoundsException.
   */
  private static final String[] permissions = new String[] { "public_profile", "email" };

  private j_2 callbackManager;

  /**
   * This stays null until a Firebase sign-in succeeds, and signOut resets it.
   */
  public String token = null;

  public String getAccessToken() {
    final AccessToken accessToken = AccessToken.d();

    if (accessToken == null) {
      return null;
    }

    return accessToken.m();
  }

  /**
   * One tracker is created lazily and shared. Calls from launchLoginFlow, registerCallbacks and
   * stopProfileTracking all reach the same instance.
   */
  private j0_2 getOrCreateProfileTracker() {
    if (mProfileTracker == null) {
      mProfileTracker = new j0_2() {
        @Override
        protected void c(Profile oldUser, Profile newUser) {
          EventBus.post(new FacebookProfileChangedEvent());
        }
      };

      return mProfileTracker;
    } else {
      return mProfileTracker;
    }
  }

  FacebookLoginHelper(AppConfig appConfig, FirebaseAuth firebaseAuth) {
    super(firebaseAuth);

    // fb_app_id is read once, at construction.
    x_2.V(appConfig.getCurrentConfig().getProperty("fb_app_id"));
  }


  public String getEmail() {
    return email;
  }

  private void fetchEmail() {
    GraphRequest r = GraphRequest.B(AccessToken.d(),
        new GraphRequest.d_2() {
          @Override
          public void a(JSONObject jsonObject, d0_2 response) {
            // On an error the previous email is kept and, if non-null, posted again. optString
            // gives "" for a missing field, so the event can carry an empty string.
            if (response.b() == null) {
              email = jsonObject.optString("email");
            }

            if (email != null) {
              EventBus.post(new FacebookEmailChangedEvent(email));
            }
          }
        });

    Bundle parameters = new Bundle();
    parameters.putString("fields", "email");
    r.H(parameters);

    r.l();
  }

  public interface FacebookLoginCallback {
    void onLoginSuccess(String userId, String email, Uri profilePicUri);

    void onError(Throwable error);
  }

  public Profile getProfile() {
    return Profile.b();
  }

  public static List<String> getMissingPermissions(final Context context,


      final y_2 loginResult,
      final LaunchDarklyManager launchDarkly) {


    final String[] permissionTitles = context.getResources()
        .getStringArray(R.array.facebook_permissions);

    final ArrayList<String> missingPermissions = new ArrayList<>();

    final Set<String> grantedPermissions = loginResult.b();

    for (int i = 0; i < permissions.length; i++) {
      if (!grantedPermissions.contains(permissions[i])) {
        missingPermissions.add(permissionTitles[i]);
      }
    }

    return missingPermissions;
  }

  public void launchLoginFlow(Fragment fragment) {
    if (!getOrCreateProfileTracker().b()) {
      getOrCreateProfileTracker().d();
    }

    // callbackManager is null until registerCallbacks has run.
    w_2.m().u(fragment, callbackManager, Arrays.asList(permissions));
  }

  /**
   * Unlike fetchEmail, the result goes only to the callback, and the email field is left
   * unchanged.
   */
  public void requestEmail(final FacebookLoginCallback callback) {
    GraphRequest r = GraphRequest.B(AccessToken.d(),
        (jsonObject, response) -> sendProfileResult(callback, jsonObject, response));

    Bundle parameters = new Bundle();
    parameters.putString("fields", "email");
    r.H(parameters);

    r.l();
  }

  private static void sendProfileResult(final FacebookLoginCallback callback,
      JSONObject jsonObject, d0_2 response) {

    // On error, onLoginSuccess is never called and the profile is not read.
    if (response.b() != null) {
      callback.onError(response.b().e());
      return;
    }

    Profile p = Profile.b();

    // A missing field gives "" rather than null.
    String email = jsonObject.optString("email");

    callback.onLoginSuccess(
        p.e(),
        email,
        p.f(200, 200));
  }

  public void registerCallbacks() {
    callbackManager = j_2.b_2.a();
    w_2.m().z(
        callbackManager,
        loginCallback);

    getOrCreateProfileTracker().d();
  }

  public void stopProfileTracking() {
    getOrCreateProfileTracker().e();
  }

  private com.facebook.m_2<y_2> loginCallback
      = new com.facebook.m_2<>() {
    @Override
    public void onSuccess(y_2 loginResult) {
      Set<String> grantedPermissions = loginResult.b();

      // Every entry in permissions must be granted. If one is missing, the denied event is posted
      // and both the email fetch and the Firebase sign-in are skipped.
      boolean hasAllPermissions = true;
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

      fetchEmail();

      AuthCredential credential = b_2.a(loginResult.a().m());
      signInWithCredential(credential, createAuthCallback());
    }

    @Override
    public void onCancel() {
      // A fresh callback is built only so that its onCanceled posts ProviderRef for facebook.com.
      createAuthCallback().onCanceled();
    }

    @Override
    public void a(FacebookException error) {
      // Signs out first, so email and token are already null when the error is posted.
      signOut();

      EventBus.post(new ProviderError(error, AuthProvider.FACEBOOK));
    }
  };

  public void startLogin(Fragment fragment) {
    // This class sets the flag but never clears it.
    BaseAuthConnector.Companion.setLoginInProgress(true);
    launchLoginFlow(fragment);
  }

  @Override
  public void signOut() {
    super.signOut();

    w_2.m().v();
    email = null;
    token = null;
  }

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
