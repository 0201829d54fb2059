package app.di2;

/**
 * The remote config is built by provideRemoteConfig from the app passed as default_.
 */
public final class RemoteConfigProvider implements gw.e_2<com.google.firebase.remoteconfig.a_2> {
  public static com.google.firebase.remoteconfig.a_2 provide(RemoteConfigModule instance,
      com.google.firebase.d_2 default_) {
    return gw.h_2.e(instance.provideRemoteConfig(default_));
  }
}
