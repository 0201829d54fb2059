/*
 * Holds one chosen protection option's quote as an Android Parcelable value: label, type, renter
 * statement, a private price string, a roadside flag, acknowledgements, a quote hash and optional
 * recommended actions. The hand-written equals, hashCode and toString cover all eight constructor
 * properties. writeToParcel and the nested creator must read and write the same fields in the same
 * order. Each list is written as its size followed by its elements, and the nullable action list
 * also gets a 0/1 presence flag before the size.
 */
package com.raltatia.feature.checkout.ui.current.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.response.RecommendedAction
import com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel

public data class ProtectionOptionAdded(
    public val label: String?,
    public val type: String?,
    public val quoteStatement: TripRenterStatement,
    private val totalPrice: String,
    val includesRoadsideAssistance: Boolean,
    val acknowledgements: List<ProtectionOptionViewModel.Acknowledgement>,
    val quoteHash: String?,
    val recommendedActions: List<RecommendedAction>?,
) : Parcelable {

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ProtectionOptionAdded> = ProtectionOptionAddedCreator()
    }

    /**
     * Returns 0 because no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProtectionOptionAdded) return false

        if (label != other.label) return false
        if (type != other.type) return false
        if (quoteStatement != other.quoteStatement) return false
        if (totalPrice != other.totalPrice) return false
        if (includesRoadsideAssistance != other.includesRoadsideAssistance) return false
        if (acknowledgements != other.acknowledgements) return false
        if (quoteHash != other.quoteHash) return false
        if (recommendedActions != other.recommendedActions) return false

        return true
    }

    /**
     * Folds each property with the 31 multiplier; a null property adds 0 and the boolean adds 1 or
     * 0.
     */
    override fun hashCode(): Int {
        var result = label?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + quoteStatement.hashCode()
        result = 31 * result + totalPrice.hashCode()
        result = 31 * result + (if (includesRoadsideAssistance) 1 else 0)
        result = 31 * result + acknowledgements.hashCode()
        result = 31 * result + (quoteHash?.hashCode() ?: 0)
        result = 31 * result + (recommendedActions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProtectionOptionAdded(label=$label, type=$type, quoteStatement=$quoteStatement, totalPrice=$totalPrice, includesRoadsideAssistance=$includesRoadsideAssistance, acknowledgements=$acknowledgements, quoteHash=$quoteHash, recommendedActions=$recommendedActions)"
    }

    /**
     * Any change to this order must be mirrored in createFromParcel, or every later field is read
     * from the wrong position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeString(type)
        out.writeParcelable(quoteStatement, flags)
        out.writeString(totalPrice)
        out.writeInt(if (includesRoadsideAssistance) 1 else 0)
        // The size is written first so the reader can allocate the list with MutableList(size).
        out.writeInt(acknowledgements.size)
        for (item in acknowledgements) {
            // Each acknowledgement writes its fields directly, with no class name, so the reader
            // must call Acknowledgement.CREATOR itself.
            item.writeToParcel(out, flags)
        }
        out.writeString(quoteHash)
        // The flag keeps null apart from empty: null writes [0], while an empty list writes [1,
        // 0].
        if (recommendedActions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(recommendedActions.size)
            for (item in recommendedActions) {
                // writeParcelable records the element's class name, which the reader resolves
                // through a class loader.
                out.writeParcelable(item, flags)
            }
        }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    public class ProtectionOptionAddedCreator : Parcelable.Creator<ProtectionOptionAdded> {
        /**
         * The !! on quoteStatement and totalPrice throws if the parcel held null in those
         * positions.
         */
        override fun createFromParcel(parcel: Parcel): ProtectionOptionAdded {
            return ProtectionOptionAdded(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ProtectionOptionAdded::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                MutableList(parcel.readInt()) {
                    ProtectionOptionViewModel.Acknowledgement.CREATOR.createFromParcel(parcel)
                },
                parcel.readString(),
                // Elements are taken as read, without filtering nulls
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
                    // This class's loader is passed so the class name written by writeParcelable
                    // can be resolved to RecommendedAction.
                    parcel.readParcelable<RecommendedAction>(ProtectionOptionAdded::class.java.classLoader)
                } as List<RecommendedAction>,
            )
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<ProtectionOptionAdded?> {
            return arrayOfNulls(size)
        }
    }
}
