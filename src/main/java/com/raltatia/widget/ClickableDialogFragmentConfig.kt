/*
 * Carries a dialog's resource ids across a Parcel. writeToParcel writes the five ints in
 * constructor order, and ConfigCreator reads them back in that same order, so the two must change
 * together. The optional ids default to 0.
 */
package com.raltatia.widget

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Parcelable configuration for the ClickableDialogFragment.
 */
data class ClickableDialogFragmentConfig(
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    @StringRes val bodyResId: Int,
    @StringRes val clickableSubContentResId: Int = 0,
    @StringRes val buttonTextResId: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel. Swapping two writes would
     * silently swap those ids on restore.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(iconResId)
        out.writeInt(titleResId)
        out.writeInt(bodyResId)
        out.writeInt(clickableSubContentResId)
        out.writeInt(buttonTextResId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClickableDialogFragmentConfig> = ConfigCreator()
    }

    /**
     * Parcel recreator for [ClickableDialogFragmentConfig]
     */
    class ConfigCreator : Parcelable.Creator<ClickableDialogFragmentConfig> {
        override fun createFromParcel(parcel: Parcel): ClickableDialogFragmentConfig {
            return ClickableDialogFragmentConfig(
                iconResId = parcel.readInt(),
                titleResId = parcel.readInt(),
                bodyResId = parcel.readInt(),
                clickableSubContentResId = parcel.readInt(),
                buttonTextResId = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClickableDialogFragmentConfig?> = arrayOfNulls(size)
    }
}
