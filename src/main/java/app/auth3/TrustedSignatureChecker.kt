/*
 * Reports whether a calling package's fingerprint from PackageSignatureHasher is in a fixed list;
 * a null fingerprint matches no entry, so a failed lookup gives false.
 */
package app.auth3

import android.content.Context

object TrustedSignatureChecker {

    private val TRUSTED_SIGNATURES = listOf(
        "74:B4:11:A3:CB:01:1A:7B:11:26:B7:A0:9A:F3:42:E9:0F:7B:97:41",
        "D5:31:76:F6:9F:06:E4:4B:69:A3:EC:4A:B8:20:FF:9C:03:83:2A:04",
    )

    fun isTrustedCaller(
        context: Context,
        callingPackage: String,
    ): Boolean {
        val signature = PackageSignatureHasher.getPackageSignature(context, callingPackage)
        return TRUSTED_SIGNATURES.contains(signature)
    }
}
