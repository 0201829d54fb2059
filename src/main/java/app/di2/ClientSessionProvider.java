/*
 * Produces the OkHttpClientFactory by asking ApiClientFactory to build an API client from the
 * current config, the connectivity checker, the social auth repository and LaunchDarklyManager. A
 * null from the factory is rejected by the provides null check.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import api.OkHttpClientFactory;
import api.keys.AppConfig;
import app.auth.social.SocialAuthRepository;
import app.featureflags.LaunchDarklyManager;
import app.network2.ConnectivityChecker;

public final class ClientSessionProvider implements Factory<OkHttpClientFactory> {
  public static OkHttpClientFactory provide(ApiClientFactory instance,
      AppConfig currentConfig, ConnectivityChecker connectivityChecker,
      SocialAuthRepository authRepository, LaunchDarklyManager launchDarkly) {
    return Preconditions.checkNotNullFromProvides(instance.createApiClient(currentConfig, connectivityChecker, authRepository, launchDarkly));
  }
}
