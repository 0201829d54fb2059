/*
 * Two list modes, plain list and search list, made parcelable by writing the constant's name as a
 * string and reading it back through valueOf.
 */
package com.raltatia.feature.owner.car.list.model

import android.os.Parcel
import android.os.Parcelable

enum class BrideTixListViewState() : Parcelable {
    LIST,
    SEARCH_LIST;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrideTixListViewState> = BrideTixListViewStateCreator()
    }

    class BrideTixListViewStateCreator : Parcelable.Creator<BrideTixListViewState> {
        override fun createFromParcel(parcel: Parcel): BrideTixListViewState {
            // Throws if the parcel holds no string or a name that matches no constant.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BrideTixListViewState?> {
            return arrayOfNulls(size)
        }

    }
}
