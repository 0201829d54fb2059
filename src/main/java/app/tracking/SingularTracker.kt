/*
 * Wraps the Singular SDK for attribution. The configuration is built lazily from AppConfig keys
 * and domains. Singular.init runs only when the SINGULAR_SDK flag is enabled. The token and event
 * methods call Singular directly without checking that flag.
 */
package app.tracking

import android.app.Application
import android.net.Uri
import api.keys.AppConfig
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Expands the [SingularConfig] to use the key and secret supplied.
 */
@Singleton
class SingularTracker @Inject constructor(private val configs: AppConfig, private val launchDarklyManager: LaunchDarklyManager) {

  /**
   * With LazyThreadSafetyMode.NONE this is unsynchronized. It is built only on the first
   * initialize call that has the flag enabled.
   */
  private val singularConfig by lazy(LazyThreadSafetyMode.NONE) {
    val singularConfig = SingularConfig(configs.singularApiKey, configs.singularSecretKey)
    singularConfig.withOpenURI(Uri.parse(configs.singularLinkDomain))
    singularConfig.withESPDomains(listOf(configs.linksDomain))
    singularConfig
  }

  fun initialize(application: Application) {
    if (launchDarklyManager.isFlagEnabled(FeatureFlag.SINGULAR_SDK)) {
      Singular.init(application, singularConfig)
    }
  }

  fun setFcmDeviceToken(deviceToken: String) {
    Singular.setFCMDeviceToken(deviceToken)
  }

  /**
   * Null ids are sent as empty strings, so both attributes are always present on the event.
   */
  fun trackInstallAttributed(userId: String?, anonymousId: String?) {
    Singular.event(
      "Install Attributed",
      "s_user_id", userId ?: "",
      "s_anonymous_id", anonymousId ?: ""
    )
  }

  companion object
}
