/*
 * Marketing holds five optional marketing strings, three of which Gson maps from snake_case JSON
 * keys, and lets them travel through an Android Parcel. writeToParcel writes the fields in
 * constructor order, and CREATOR reads them back by position in that same order. Adding, removing
 * or reordering a field means changing both sides together.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Marketing(
    @SerializedName("signup_referer")
    val signUpReferer: String? = null,

    @SerializedName("signup_url")
    val signUpUrl: String? = null,

    val source: String? = null,
    @SerializedName("source_other")
    val sourceOther: String? = null,
    @SerializedName("referral_link")
    val referralLink: String? = null
) : Parcelable {
    /**
     * Returns 0 because no field needs special handling such as a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(signUpReferer)
        out.writeString(signUpUrl)
        out.writeString(source)
        out.writeString(sourceOther)
        out.writeString(referralLink)
    }

    companion object {
        // The name must be named CREATOR, otherwise Java will not recognize it?
        @JvmField
        val CREATOR = object : Parcelable.Creator<Marketing> {
            override fun createFromParcel(`in`: Parcel) =
                Marketing(
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString()
                )

            // Returns an array of the requested size filled with nulls, for the framework to fill.
            override fun newArray(size: Int): Array<Marketing?> = arrayOfNulls(size)
        }
    }
}
