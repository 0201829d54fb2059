/*
 * Holds optional descriptors of an inspection job and flattens them into a Parcel as five strings,
 * two nullable booleans and a context type. They are restored in exactly the same order. Every
 * field may be null, so each one is written in a form that keeps null apart from a real value.
 */
package com.raltatia.service.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType

data class Job(
    val contextId: String? = null,
    val inspectionContext: String? = null,
    val inspectionType: String? = null,
    val action: String? = null,
    val source: String? = null,
    val isExterior: Boolean? = null,
    val isInterior: Boolean? = null,
    val inspectionEntityContextType: GAInspectionEntityContextType? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Job> = object : Parcelable.Creator<Job> {
            override fun createFromParcel(`in`: Parcel): Job {
                return with(`in`){
                    Job(
                    contextId = readString(),
                    inspectionContext = readString(),
                    inspectionType = readString(),
                    action = readString(),
                    source = readString(),
                    isExterior = if (readInt() == 0) null else readInt() != 0,
                    isInterior = if (readInt() == 0) null else readInt() != 0,
                    inspectionEntityContextType = readParcelable(Job::class.java.classLoader)
                )
                }
            }

            override fun newArray(size: Int) = kotlin.arrayOfNulls<Job?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Nullable booleans are preceded by a flag: 0 for null, 1 for a value
            writeString(contextId)
            writeString(inspectionContext)
            writeString(inspectionType)
            writeString(action)
            writeString(source)
            if (isExterior == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // True is written as the two ints 1, 1 and false as 1, 0. The reader must consume
                // both ints, or every later field shifts.
                writeInt(if (isExterior) 1 else 0)
            }
            if (isInterior == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isInterior) 1 else 0)
            }
            writeParcelable(inspectionEntityContextType, flags)
        }
    }
}
