/*
 * Bundles an inspection report with optional pending photos and an optional bleFuelReport so they
 * can pass between components as one Parcelable. writeToParcel and createFromParcel must keep the
 * same field order: report, photo list, then bleFuelReport.
 */
package com.raltatia.feature.inspection

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.InspectionReport

data class InspectionData(
    val inspectionReport: InspectionReport,
    val pendingInspectionPhotos: List<PendingInspectionPhoto>?,
    val bleFuelReport: InspectionReport?,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(inspectionReport, flags)
        // A leading int marks whether the list exists, so null and empty stay distinct: null
        // writes 0, while an empty list writes 1 followed by a count of 0.
        if (pendingInspectionPhotos == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pendingInspectionPhotos.size)
            for (pendingPhoto in pendingInspectionPhotos) {
                // Photos are written inline rather than through writeParcelable, so the reader
                // must call PendingInspectionPhoto.CREATOR directly, once per counted photo.
                pendingPhoto.writeToParcel(out, flags)
            }
        }
        out.writeParcelable(bleFuelReport, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InspectionData> {
        override fun createFromParcel(parcel: Parcel): InspectionData {
            // The report is required, and a null read throws here.
            val report = parcel.readParcelable<InspectionReport>(InspectionData::class.java.classLoader)!!
            val pendingPhotos: ArrayList<PendingInspectionPhoto>? = run {
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val photoCount = parcel.readInt()
                    val pendingPhotos = ArrayList<PendingInspectionPhoto>(photoCount)
                    repeat(photoCount) {
                        pendingPhotos.add(PendingInspectionPhoto.CREATOR.createFromParcel(parcel))
                    }
                    pendingPhotos
                }
            }
            val bleFuelReport = parcel.readParcelable<InspectionReport>(InspectionData::class.java.classLoader)
            return InspectionData(report, pendingPhotos, bleFuelReport)
        }

        override fun newArray(size: Int): Array<InspectionData?> {
            return arrayOfNulls(size)
        }
    }
}
