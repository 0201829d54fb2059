/*
 * Models the rows of the damage report list, each subclass tying its data to a row layout through
 * viewType, and flattens each row to a Parcel by hand. The sealed base carries no parcel logic.
 * Each subclass writes its fields in a fixed order in writeToParcel, and its nested creator reads
 * them back in that same order, so a change on one side must be mirrored on the other. Nested
 * option models are written inline without a type header, while gallery photos go through
 * writeParcelable with their class recorded.
 */
package com.raltatia.feature.inspection.damage.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.raltatia.android.R
import com.raltatia.feature.inspection.PendingInspectionPhoto
import kotlinx.parcelize.parcelableCreator

/**
 * Data model class which describes view item in report recycler view.
 *
 * @property viewType - Determine used layout resource id.
 */
internal sealed class InspectionDamageReportItemDataModel(@LayoutRes val viewType: Int) {

    /**
     * Data model class which describes option item view.
     *
     * @property optionModel - Option view content.
     */
    data class OptionDataModel(val optionModel: InspectionReportOptionDataModel) :
        InspectionDamageReportItemDataModel(R.layout.item_checkable_option),
        Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes only the option's own fields, with no class name or null marker, so the
            // creator below must read them inline with the option's creator rather than with
            // readParcelable.
            optionModel.writeToParcel(out, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OptionDataModel> = OptionDataModelCreator()
        }

        class OptionDataModelCreator : Parcelable.Creator<OptionDataModel> {
            override fun createFromParcel(parcel: Parcel): OptionDataModel = parcel.run {
                OptionDataModel(
                    optionModel = parcelableCreator<InspectionReportOptionDataModel>().createFromParcel(
                        this
                    )
                )
            }

            override fun newArray(size: Int): Array<OptionDataModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Data model class which describes interior issue selection item.
     *
     * @property interiorIssueReport - Reported interior issue types.
     */
    data class InteriorIssueDataModel(val interiorIssueReport: List<InteriorIssueType> = emptyList()) :
        InspectionDamageReportItemDataModel(R.layout.item_interior_issue_layout),
        Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                // The count comes first so the creator knows how many entries follow; for an empty
                // list only the 0 is written.
                writeInt(interiorIssueReport.size)
                interiorIssueReport.forEach { it.writeToParcel(this, flags) }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<InteriorIssueDataModel> = InteriorIssueDataModelCreator()
        }

        class InteriorIssueDataModelCreator : Parcelable.Creator<InteriorIssueDataModel> {
            override fun createFromParcel(parcel: Parcel): InteriorIssueDataModel = parcel.run {
                // Reads the count written first, presizes the list, then calls InteriorIssueType's
                // creator once per entry; a list of three issues is read as 3 followed by three
                // issue records.
                val size = readInt()
                InteriorIssueDataModel(
                    ArrayList<InteriorIssueType>(
                        size
                    ).apply { repeat(size) { add(InteriorIssueType.CREATOR.createFromParcel(this@run)) } }
                )
            }

            override fun newArray(size: Int): Array<InteriorIssueDataModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Data model class which describes editable text item.
     *
     * @property optionModel - Option view content.
     * @property hintResId - Hint text resource id.
     */
    data class CommentDataModel(
        val optionModel: InspectionReportOptionDataModel,
        @StringRes val hintResId: Int
    ) : InspectionDamageReportItemDataModel(R.layout.item_editable_text),
        Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Order matters: the option fields come first, then the hint id, matching the creator,
            // which reads the option and then calls readInt.
            optionModel.writeToParcel(out, flags)
            out.writeInt(hintResId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CommentDataModel> = CommentDataModelCreator()
        }

        class CommentDataModelCreator : Parcelable.Creator<CommentDataModel> {
            override fun createFromParcel(parcel: Parcel): CommentDataModel = parcel.run {
                CommentDataModel(
                    optionModel = parcelableCreator<InspectionReportOptionDataModel>().createFromParcel(
                        this
                    ),
                    hintResId = readInt()
                )
            }

            override fun newArray(size: Int): Array<CommentDataModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Data model class which describes photo gallery item.
     *
     * @property photos - Photos shown in the gallery.
     */
    data class PhotoViewerDataModel(
        val photos: List<PendingInspectionPhoto> = emptyList()
    ) :
        InspectionDamageReportItemDataModel(R.layout.item_photo_gallery), Parcelable {

        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.run {
                writeInt(photos.size)
                // Unlike the option models, each photo goes through writeParcelable, which records
                // its class before its contents, so the creator must read it with readParcelable
                // and a class loader that can find that class.
                photos.forEach { writeParcelable(it, flags) }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PhotoViewerDataModel> = PhotoViewerDataModelCreator()
        }

        class PhotoViewerDataModelCreator : Parcelable.Creator<PhotoViewerDataModel> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): PhotoViewerDataModel = parcel.run {
                // For example, two photos come back as count 2 followed by two readParcelable
                // calls; the elements are typed nullable because readParcelable returns a nullable
                // value, and the cast below presents the list as non-null photos.
                val size = readInt()
                PhotoViewerDataModel(
                    ArrayList<PendingInspectionPhoto?>(
                        size
                    ).apply {
                        repeat(size) {
                            add(
                                parcel.readParcelable(PhotoViewerDataModel::class.java.classLoader)
                            )
                        }
                    } as List<PendingInspectionPhoto>
                )
            }

            override fun newArray(size: Int): Array<PhotoViewerDataModel?> = arrayOfNulls(size)
        }
    }
}
