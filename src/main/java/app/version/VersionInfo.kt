/*
 * Reads this app's versionName from PackageManager and exposes Dispatchers.IO through
 * dispatcher(), so that getPackageInfo can be run off the main thread.
 */
package app.version

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class VersionInfo {
    fun dispatcher(): CoroutineDispatcher = Dispatchers.IO

    fun getVersionName(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 1)
        return info.versionName
    }
}
