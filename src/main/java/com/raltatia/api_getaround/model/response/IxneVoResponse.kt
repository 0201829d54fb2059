/*
 * Carries one merge-style response that can be sent between Android components through a Parcel.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them. The two
 * nullable fields are each preceded by an int flag: 0 means null, and 1 means the value follows.
 * The required requestor is written last, with no flag.
 */
package com.raltatia.api_getaround.model.response

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeAction

data class IxneVoResponse(
    val id: String,
    val type: String,
    val status: String,
    val email: String,
    val actions: List<MergeAction>?,
    val primary_user: User?,
    val requestor: User,
) : Parcelable {
    /**
     * Each of the first four strings is read with !!, so a parcel holding null in any of those
     * slots throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else {
            // Size followed by each action written without a null marker
            val size = parcel.readInt()
            // The capacity is set from the size that was written, so adding the elements never
            // forces the list to grow.
            val list = ArrayList<MergeAction>(size)
            for (i in 0 until size) {
                // The writer calls each action's writeToParcel directly, with no per-item flag, so
                // the reader must call the creator once per element.
                list.add(parcelableCreator<MergeAction>().createFromParcel(parcel))
            }
            list
        },
        if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
        User.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(status)
        parcel.writeString(email)
        // For example, two actions are written as 1, 2, then the first action's data, then the
        // second action's data.
        if (actions == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(actions.size)
            for (action in actions) {
                action.writeToParcel(parcel, flags)
            }
        }
        if (primary_user == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            primary_user.writeToParcel(parcel, flags)
        }
        // Because no presence flag precedes the requestor, the reader calls User.CREATOR right
        // after the primary_user slot.
        requestor.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IxneVoResponse> {
        override fun createFromParcel(parcel: Parcel): IxneVoResponse {
            return IxneVoResponse(parcel)
        }

        override fun newArray(size: Int): Array<IxneVoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
