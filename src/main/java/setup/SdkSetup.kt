@file:JvmName("SdkSetup")

package setup

import android.content.Context
import api.keys.AppConfig
import com.stripe.android.PaymentConfiguration

/**
 * Configures the SDKs that read their keys from the app's config: the Stripe SDK gets the
 * publishable key. Without a key in the config nothing is configured.
 */
fun configureSdks(context: Context, configs: AppConfig) {
    configs.stripeKey?.let { PaymentConfiguration.init(context, it) }
}
