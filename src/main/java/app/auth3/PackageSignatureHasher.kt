/*
 * Produces the SHA-1 fingerprint of an installed package's first signing certificate as
 * upper-case, colon-separated hex, or null. getPackageSignature takes the signing-info path on API
 * 28 and up and the deprecated signatures path below that. Both paths hash only the first signer,
 * and return null when no signer is listed or when anything is thrown, logging the error.
 */
package app.auth3

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import logging.AppLogger
import java.security.MessageDigest

object PackageSignatureHasher {

  fun getPackageSignature(context: Context, packageName: String): String? {

    // GET_SIGNING_CERTIFICATES and signingInfo exist only from API 28.
    if (Build.VERSION.SDK_INT >= 28) {

      return signingInfoSignature(context, packageName)
    }

    return legacySignature(context, packageName)
  }

  private fun signingInfoSignature(context: Context, packageName: String): String? {

    @Suppress("TooGenericExceptionCaught")
    return try {

      val signatures = context.packageManager.getPackageInfo(
        packageName, PackageManager.GET_SIGNING_CERTIFICATES
      ).signingInfo.apkContentsSigners

      signatures.firstOrNull()?.let { sha1Hex(it) }
    } catch (exception: Throwable) {

      AppLogger.logException(exception)
      null
    }
  }

  @Suppress("DEPRECATION")
  private fun legacySignature(context: Context, packageName: String): String? {

    @Suppress("TooGenericExceptionCaught")
    return try {

      val signatures = context.packageManager.getPackageInfo(
        packageName, PackageManager.GET_SIGNATURES
      ).signatures

      signatures.firstOrNull()?.let { sha1Hex(it) }
    } catch (exception: Throwable) {

      AppLogger.logException(exception)
      null
    }
  }

  private fun sha1Hex(signature: Signature): String {

    // A SHA-1 digest is 20 bytes, giving 20 hex pairs and 59 characters once the colons are added.
    val digest = MessageDigest.getInstance("SHA1")
    digest.update(signature.toByteArray())
    // The upper-case hex text is split into two-character groups joined by colons, e.g. "ABCDEF"
    // becomes "AB:CD:EF".
    return digest.digest().toHexString(HexFormat.UpperCase).chunked(2).joinToString(":")
  }
}
