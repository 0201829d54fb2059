package com.raltatia.feature.inspection.damage.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto

/**
 * Sealed data model class which describes photo data model.
 *
 * @property viewType - Determine UI element layout resource id.
 */
internal sealed class InspectionDamagePhotoDataModel(@LayoutRes val viewType: Int) : Parcelable {

    /**
     * Data model class with text information for Add Photo button.
     *
     * @property textResId - Text resource id
     */
    data class AddPhoto(@StringRes val textResId: Int) :
        InspectionDamagePhotoDataModel(R.layout.item_add_photo),
        Parcelable {

        override fun describeContents(): Int = 0
        /**
         * Only textResId is written; viewType comes from the subclass constructor, so it is not
         * part of the parcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(textResId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddPhoto> = AddPhotoCreator()
        }

        class AddPhotoCreator : Parcelable.Creator<AddPhoto> {
            override fun createFromParcel(parcel: Parcel): AddPhoto = parcel.run {
                AddPhoto(textResId = readInt())
            }

            override fun newArray(size: Int): Array<AddPhoto?> = arrayOfNulls(size)
        }
    }

    /**
     * Data model class for photo preview item.
     *
     * @property photo - Photo to preview.
     */
    data class PreviewPhoto(val photo: InspectionCameraPhoto) :
        InspectionDamagePhotoDataModel(R.layout.item_inspection_photo),
        Parcelable {
        override fun describeContents(): Int = 0
        /**
         * The photo is written with its class name, so the creator can rebuild the right
         * Parcelable type.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(photo, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PreviewPhoto> = PreviewPhotoCreator()
        }

        class PreviewPhotoCreator : Parcelable.Creator<PreviewPhoto> {
            override fun createFromParcel(parcel: Parcel): PreviewPhoto = parcel.run {
                // readParcelable returns a nullable value; the !! relies on writeToParcel always
                // writing the non-null photo.
                PreviewPhoto(photo = readParcelable(PreviewPhoto::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<PreviewPhoto?> = arrayOfNulls(size)
        }
    }
}
