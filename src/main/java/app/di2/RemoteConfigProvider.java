/*
 * Supplies FirebaseRemoteConfig by passing the default FirebaseApp to RemoteConfigModule, throwing
 * through the provides null check if the module returns null.
 */
package app.di2;

import com.google.firebase.FirebaseApp;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigProvider implements Factory<FirebaseRemoteConfig> {
  public static FirebaseRemoteConfig provide(RemoteConfigModule instance,
      FirebaseApp default_) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteConfig(default_));
  }
}
