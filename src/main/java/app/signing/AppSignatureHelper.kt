/*
 * Builds one string from the app's signing certificates: each is SHA-1 hashed, Base64 encoded and
 * joined to the rest with colons. A failed package lookup or digest creation yields an empty
 * string.
 */
package app.signing

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatureHelper {
    @JvmStatic
    fun getSignatureSha1s(ctx: Context): String {
        try {
            // Get all application signatures
            val signatures: Array<Signature> = ctx.packageManager.getPackageInfo(
                ctx.packageName, PackageManager.GET_SIGNATURES
            ).signatures!!

            val signatureShasList = StringBuilder()

            val digest = MessageDigest.getInstance("SHA1")
            for (signature in signatures) {
                digest.update(signature.toByteArray())
                // digest() returns the hash and resets the digest, so each signature is hashed on
                // its own; flag 0 is Base64.DEFAULT, which ends each encoding with a newline.
                signatureShasList.append(Base64.encodeToString(digest.digest(), 0))
                signatureShasList.append(":") // separate signatures
            }

            // remove the last ":" safely if any signature found
            if (signatureShasList.isNotEmpty()) {
                // Drops the trailing colon; with two signatures "A:B:" becomes "A:B", and with
                // none the builder stays empty.
                signatureShasList.setLength(signatureShasList.length - 1)
            }

            return signatureShasList.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }
}
