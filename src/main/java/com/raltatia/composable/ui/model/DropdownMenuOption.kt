/*
 * Holds a display name and a value as a Parcelable pair, so an option can travel in a Bundle or
 * saved state. writeToParcel and CREATOR must write and read the two strings in the same order.
 * equals and hashCode both use name and value, so two options match only when both strings match.
 */
package com.raltatia.composable.ui.model

import android.os.Parcel
import android.os.Parcelable

class DropdownMenuOption(
    val name: String,
    val value: String
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DropdownMenuOption) return false

        if (name != other.name) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "DropdownMenuOption(name=$name, value=$value)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DropdownMenuOption> {
            override fun createFromParcel(parcel: Parcel): DropdownMenuOption {
                // readString() can return null; the !! makes a parcel with a missing string throw
                // instead of building an option with a null field.
                return DropdownMenuOption(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<DropdownMenuOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
