package com.raltatia.logging

import android.content.Intent
import com.singular.sdk.Singular
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Install attribution: the store's INSTALL_REFERRER broadcast reaches the receiver the
 * manifest declares, in the started app, which hands the referrer to the attribution SDK.
 */
@RunWith(RobolectricTestRunner::class)
class InstallAttributionJobTest {
    @Test
    fun installReferrerBroadcastReachesAttribution() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(
            Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.packageName)
                .putExtra("referrer", "utm_source=partner&utm_campaign=spring")
        )
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals("utm_source=partner&utm_campaign=spring", Singular.getInstallReferrer())
    }
}
