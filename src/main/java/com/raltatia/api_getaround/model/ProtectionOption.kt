/*
 * Carries one protection option as deserialized by Gson, where SerializedName maps JSON keys onto
 * the properties whose names differ, and lets it pass through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in exactly the same order and encoding: plain
 * writeString for strings, a presence int followed by the value for the nullable booleans, and a
 * presence int, a count and key/value pairs for the map. Changing a field means updating both
 * sides together, or every later field is read from the wrong position.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * label, subtextLabel and shortLabel are var, so these can be changed after construction while the
 * other fields stay fixed.
 */
data class ProtectionOption(
    val currency: String? = null,
    var label: String? = null,
    @SerializedName("subtext_label")
    var subtextLabel: String? = null,
    val total: String? = null,
    val type: String? = null,
    val is_preferred: Boolean? = null,
    @SerializedName("short_label")
    var shortLabel: String? = null,
    @SerializedName("includes_roadside_assistance")
    val includesRoadsideAssistance: Boolean? = null,
    val detail_label: String? = null,
    val banner_label: String? = null,
    val interpolation_dictionary: Map<String, String>? = null,
    val prompt_title_label: String? = null,
    val prompt_body_label: String? = null,
    val prompt_action_label: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currency)
        out.writeString(label)
        out.writeString(subtextLabel)
        out.writeString(total)
        out.writeString(type)
        // A nullable Boolean becomes one or two ints: null writes only 0, while false writes 1
        // then 0 and true writes 1 then 1, matching the reads in createFromParcel.
        is_preferred.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        out.writeString(shortLabel)
        includesRoadsideAssistance.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        out.writeString(detail_label)
        out.writeString(banner_label)
        // The map is written as a presence int, then its size, then each key followed by its value
        // in iteration order; an empty map writes 1 then 0, so it reads back as an empty map
        // rather than null.
        interpolation_dictionary.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach { item ->
                    out.writeString(item.key)
                    out.writeString(item.value)
                }
            }
        }
        out.writeString(prompt_title_label)
        out.writeString(prompt_body_label)
        out.writeString(prompt_action_label)
    }

    companion object {
        const val TYPE_OPT_OUT = "OPT_OUT"
        const val TYPE_OWN_INSURANCE = "OWN_INSURANCE"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProtectionOption> {
            override fun createFromParcel(parcel: Parcel): ProtectionOption {
                val currency = parcel.readString()
                val label = parcel.readString()
                val subtextLabel = parcel.readString()
                val total = parcel.readString()
                val type = parcel.readString()
                // A presence flag precedes each nullable boolean value
                val isPreferred = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val shortLabel = parcel.readString()
                val includesRoadsideAssistance = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val detailLabel = parcel.readString()
                val bannerLabel = parcel.readString()
                // This int is only the presence flag; the entry count follows it, and only when
                // the flag is non-zero.
                val interpolationDictionary = parcel.readInt()
                val dict = if (interpolationDictionary == 0) {
                    null
                } else {
                    val length = parcel.readInt()
                    val items = mutableMapOf<String, String>()
                    for (i in 0 until length) {
                        // Each key is read before its value, mirroring the write order, and both
                        // are asserted non-null because the map type forbids null keys and values.
                        items[parcel.readString()!!] = parcel.readString()!!
                    }
                    items
                }
                val promptTitleLabel = parcel.readString()
                val promptBodyLabel = parcel.readString()
                val promptActionLabel = parcel.readString()
                return ProtectionOption(
                    currency = currency,
                    label = label,
                    subtextLabel = subtextLabel,
                    total = total,
                    type = type,
                    is_preferred = isPreferred,
                    shortLabel = shortLabel,
                    includesRoadsideAssistance = includesRoadsideAssistance,
                    detail_label = detailLabel,
                    banner_label = bannerLabel,
                    interpolation_dictionary = dict,
                    prompt_title_label = promptTitleLabel,
                    prompt_body_label = promptBodyLabel,
                    prompt_action_label = promptActionLabel,
                )
            }

            override fun newArray(size: Int): Array<ProtectionOption?> = arrayOfNulls(size)
        }
    }
}
