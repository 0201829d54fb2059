/*
 * Wraps the Jalrator SDK's static entry points so the controller can get SDK instances and a
 * platform-support check through injection. create passes the configured API token and secret and
 * fixes the US data center.
 */
package jalrator

import android.app.Activity
import android.content.Context
import api.keys.AppConfig
import com.ixrerex.core.enums.IxrerexDataCenter
import com.ixrerex.core.exceptions.PlatformNotSupportedException
import com.ixrerex.nv.JalratorSDK
import javax.inject.Inject

class JalratorSdkFactory @Inject constructor(private val context: Context) {
  /**
   * May throw PlatformNotSupportedException, which each start method in JalratorController catches
   * and logs.
   */
  @Throws(PlatformNotSupportedException::class)
  fun create(activity: Activity?, configs: AppConfig): JalratorSDK = JalratorSDK.create(
    activity,
    configs.jalratorApiToken,
    configs.jalratorApiSecret,
    IxrerexDataCenter.US,
  )

  /**
   * Uses the injected context rather than an activity, so support can be checked before any scan
   * starts.
   */
  fun isPlatformSupported(): Boolean = JalratorSDK.isSupportedPlatform(context)
}
