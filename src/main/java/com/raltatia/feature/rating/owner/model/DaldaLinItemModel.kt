/*
 * Holds one item's data and carries it across Android Parcel boundaries: a message kind, a
 * recipient, an optional rating view model, an optional trust flag and an optional renter name.
 * writeToParcel and ItemModelCreator.createFromParcel must use the same field order. That order is
 * the kind's name, the recipient, a 0/1 presence flag before the rating model and before the trust
 * value, and then the name string. Equality and hashing compare all five fields, so equal items
 * hash alike.
 */
package com.raltatia.feature.rating.owner.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.model.FeedbackRatingViewDataModel
import support.events.MessageKind

class DaldaLinItemModel : Parcelable {
    val itemType: MessageKind
    val messageTo: FeedbackMessageTo
    val ratingViewDataModel: FeedbackRatingViewDataModel?
    val trustRenterStatus: Boolean?
    val renterName: String?

    constructor(
        itemType: MessageKind,
        messageTo: FeedbackMessageTo,
        ratingViewDataModel: FeedbackRatingViewDataModel? = null,
        trustRenterStatus: Boolean? = true,
        renterName: String? = null
    ) {
        this.itemType = itemType
        this.messageTo = messageTo
        this.ratingViewDataModel = ratingViewDataModel
        // Callers that omit this argument get true, so null is kept only when passed explicitly;
        // the parcel encodes null as a single 0.
        this.trustRenterStatus = trustRenterStatus
        this.renterName = renterName
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DaldaLinItemModel) {
            return false
        }
        if (itemType != other.itemType) {
            return false
        }
        if (messageTo != other.messageTo) {
            return false
        }
        if (ratingViewDataModel != other.ratingViewDataModel) {
            return false
        }
        if (trustRenterStatus != other.trustRenterStatus) {
            return false
        }
        if (renterName != other.renterName) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with multiplier 31, and a null field adds 0.
        var result = itemType.hashCode()
        result = result * 31 + messageTo.hashCode()
        result = result * 31 + (ratingViewDataModel?.hashCode() ?: 0)
        result = result * 31 + (trustRenterStatus?.hashCode() ?: 0)
        result = result * 31 + (renterName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DaldaLinItemModel(itemType=" + itemType + ", messageTo=" + messageTo +
            ", ratingViewDataModel=" + ratingViewDataModel + ", trustRenterStatus=" + trustRenterStatus +
            ", renterName=" + renterName + ")"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Stored as the enum constant's name, so the reader restores it with valueOf, which throws
        // if no constant has that name.
        out.writeString(itemType.name)
        messageTo.writeToParcel(out, flags)
        // A leading 1 or 0 tells the reader whether a nested model follows.
        ratingViewDataModel?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }
        // True writes 1 then 1, false writes 1 then 0, and null writes a lone 0.
        trustRenterStatus?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: run {
            out.writeInt(0)
        }
        out.writeString(renterName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DaldaLinItemModel> = ItemModelCreator()
    }

    class ItemModelCreator : Parcelable.Creator<DaldaLinItemModel> {
        /**
         * Reads follow the write order exactly, and Kotlin evaluates arguments left to right,
         * which keeps the parcel position aligned; a null kind string fails at the !! assertion.
         */
        override fun createFromParcel(parcel: Parcel): DaldaLinItemModel {
            return DaldaLinItemModel(
                MessageKind.valueOf(parcel.readString()!!),
                FeedbackMessageTo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FeedbackRatingViewDataModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DaldaLinItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
