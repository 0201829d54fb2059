package app.version

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher as b_2
import kotlinx.coroutines.Dispatchers as e_2

class VersionInfo {
    fun dispatcher(): b_2 = e_2.IO

    /**
     * Reads the version name of this app's own installed package.
     */
    fun getVersionName(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 1)
        return info.versionName
    }
}
