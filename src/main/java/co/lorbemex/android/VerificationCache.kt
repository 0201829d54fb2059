/*
 * Verification state persisted through PersistentCache, adding status, a verified flag, and
 * notified and ended times.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

/**
 * Cached state of the verification flow, stored as JSON.
 */

internal class VerificationCache : PersistentCache() {

    @SerializedName("status")
    var status: String? = null

    private var verificationType: RequestType = RequestType.VERIFY

    /**
     * Names the file in the cache directory that save, load and delete all use.
     */
    private var fileName: String = "verificationCache.json"

    @SerializedName("verified")
    @JvmField var verified: Boolean = false

    @SerializedName("notified_at")
    internal var notifiedAt: String? = null

    @SerializedName("ended_at")
    var endedAt: String? = null

    override fun getVerificationType() = verificationType

    override fun getFileName() = fileName

    override fun setNotifiedAt(notifiedTime: String) {
        this.notifiedAt = notifiedTime
    }

    override fun isNotified(): Boolean {
        return notifiedAt != null && notifiedAt!!.isNotEmpty()
    }

    /**
     * load already copies the shared base fields; this copies the subclass fields, resetting
     * verified to false and the rest to null when nothing could be loaded.
     */
    override fun reload() {
        val reloadedInstance = load(VerificationCache::class.java)
        verified = reloadedInstance?.verified ?: false
        notifiedAt = reloadedInstance?.notifiedAt
        endedAt = reloadedInstance?.endedAt
        status = reloadedInstance?.status
    }

}
