/*
 * Lists each inspection step with its display name, the value sent to the server and optional
 * enabled and disabled icons, and parcels each constant by its name. Several constants share
 * names, icons or server values, so only the constant itself reliably tells steps apart.
 */
package com.raltatia.feature.inspection

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltatia.api_getaround.model.InspectionServerType

/**
 * Icon ids default to 0 when a step has none; SAFETY is the only constant that leaves both at 0.
 */
enum class InspectionType(
    @StringRes val nameId: Int,
    val serverType: String,
    @DrawableRes val itemEnabledImageId: Int = 0,
    @DrawableRes val itemDisabledImageId: Int = 0
): Parcelable {
    WALKAROUND(
        nameId = InspectionTypeTitles.WALKAROUND,
        serverType = InspectionServerType.WALKAROUND.serverValue,
        itemEnabledImageId = InspectionImages.WALKAROUND_ENABLED,
        itemDisabledImageId = InspectionImages.WALKAROUND_DISABLED
    ),
    INTERIOR_PHOTO(
        nameId = InspectionTypeTitles.INTERIOR,
        serverType = InspectionServerType.INTERIOR_PHOTO.serverValue,
        itemEnabledImageId = InspectionImages.INTERIOR_ENABLED,
        itemDisabledImageId = InspectionImages.INTERIOR_DISABLED
    ),
    /**
     * Shares the walkaround name and icons with WALKAROUND, but reports the damage server value.
     */
    EXTERIOR_DAMAGE(
        nameId = InspectionTypeTitles.WALKAROUND,
        serverType = InspectionServerType.DAMAGE.serverValue,
        itemEnabledImageId = InspectionImages.WALKAROUND_ENABLED,
        itemDisabledImageId = InspectionImages.WALKAROUND_DISABLED
    ),
    /**
     * EXTERIOR_DAMAGE, INTERIOR_DAMAGE and DAMAGE all carry the same damage server value, so
     * mapping a server value back to one constant is ambiguous.
     */
    INTERIOR_DAMAGE(
        nameId = InspectionTypeTitles.INTERIOR,
        serverType = InspectionServerType.DAMAGE.serverValue,
        itemEnabledImageId = InspectionImages.INTERIOR_ENABLED,
        itemDisabledImageId = InspectionImages.INTERIOR_DISABLED
    ),
    /**
     * Shares icons with INTERIOR_PHOTO and INTERIOR_DAMAGE, but has its own name and server value.
     */
    INTERIOR_ISSUES(
        nameId = InspectionTypeTitles.INTERIOR_ISSUES,
        serverType = InspectionServerType.INTERIOR_ISSUES.serverValue,
        itemEnabledImageId = InspectionImages.INTERIOR_ENABLED,
        itemDisabledImageId = InspectionImages.INTERIOR_DISABLED
    ),
    FUEL(
        nameId = InspectionTypeTitles.FUEL,
        serverType = InspectionServerType.FUEL.serverValue,
        itemEnabledImageId = InspectionImages.FUEL_ENABLED,
        itemDisabledImageId = InspectionImages.FUEL_DISABLED
    ),
    /**
     * Uses the interior icons rather than icons of its own.
     */
    DAMAGE(
        nameId = InspectionTypeTitles.DAMAGE,
        serverType = InspectionServerType.DAMAGE.serverValue,
        itemEnabledImageId = InspectionImages.INTERIOR_ENABLED,
        itemDisabledImageId = InspectionImages.INTERIOR_DISABLED
    ),
    SAFETY(
        nameId = InspectionTypeTitles.SAFETY,
        serverType = InspectionServerType.SAFETY.serverValue
    ),
    KEY_RETURN(
        nameId = InspectionTypeTitles.KEY_RETURN,
        serverType = InspectionServerType.KEY_RETURN.serverValue,
        itemEnabledImageId = InspectionImages.KEY_RETURN_ENABLED,
        itemDisabledImageId = InspectionImages.KEY_RETURN_DISABLED
    );

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcels carry the name, so valueOf in createFromParcel throws IllegalArgumentException
        // for an unknown name, and readString()!! throws on null.
        out.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<InspectionType> {
        override fun createFromParcel(parcel: Parcel): InspectionType {
            return InspectionType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InspectionType?> {
            return arrayOfNulls(size)
        }
    }
}
