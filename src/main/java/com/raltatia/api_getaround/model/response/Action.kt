/*
 * Carries an action's value, several optional label ids and an optional string map, and flattens
 * them into an Android Parcel. writeToParcel writes the six strings in declaration order, then a
 * 0/1 flag for the map followed by its size and key/value pairs. CREATOR.createFromParcel reads
 * the same sequence back in the same order. The Parcel holds no field names, so any change to
 * field order or encoding has to be made in both methods.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable

data class Action(val value: String,
                             val call_to_action_label_id: String?,
                             val description_label_id: String?,
                             val summary_label_id: String?,
                             val title_label_id: String?,
                             val label_id: String?,
                             val interpolation_dictionary: Map<String, String>?
): Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(value)
        out.writeString(call_to_action_label_id)
        out.writeString(description_label_id)
        out.writeString(summary_label_id)
        out.writeString(title_label_id)
        out.writeString(label_id)
        // A leading 0 marks a null map and 1 a present one, so an empty map (flag 1, size 0) comes
        // back as an empty map rather than null.
        if (interpolation_dictionary == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(interpolation_dictionary.size)
            interpolation_dictionary.forEach {
                out.writeString(it.key)
                out.writeString(it.value)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Action> {
            override fun createFromParcel(parcel: Parcel): Action {
                // value is declared non-null and is always written first, so the assertion holds
                // for parcels built by writeToParcel.
                val value = parcel.readString()!!
                val call_to_action_label_id = parcel.readString()
                val description_label_id = parcel.readString()
                val summary_label_id = parcel.readString()
                val title_label_id = parcel.readString()
                val label_id = parcel.readString()

                val interpolation_dictionary = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // Entries are kept as read, even when a key or value is null
                    val map = LinkedHashMap<String?, String?>(size)
                    // Each entry takes two readString calls, key then value, matching the written
                    // pair order; e.g. size 2 consumes four strings.
                    for (i in 0 until size) {
                        map.put(parcel.readString(), parcel.readString())
                    }
                    @Suppress("UNCHECKED_CAST")
                    map as Map<String, String>
                }

                return Action(
                    value,
                    call_to_action_label_id,
                    description_label_id,
                    summary_label_id,
                    title_label_id,
                    label_id,
                    interpolation_dictionary
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Action>(size)
        }
    }
}
