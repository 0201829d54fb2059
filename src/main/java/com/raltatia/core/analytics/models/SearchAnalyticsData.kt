/*
 * Sends a search total, distance and UUID between components inside an Android Parcel.
 * writeToParcel and SearchAnalyticsDataCreator must handle the fields in the same order, because a
 * Parcel stores values without names.
 */
package com.raltatia.core.analytics.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * The lint check is suppressed because CREATOR is declared by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class SearchAnalyticsData(
    var searchTotal: Float?,
    val searchDistance: Float,
    val searchId: UUID
) : Parcelable {

	class SearchAnalyticsDataCreator : Parcelable.Creator<SearchAnalyticsData> {
		
		/**
		 * Reads the presence flag before the optional total, then the distance, then the id. This
		 * mirrors the order that writeToParcel writes them in.
		 */
		override fun createFromParcel(`in`: Parcel): SearchAnalyticsData {
			return SearchAnalyticsData(
			searchTotal = if (`in`.readInt() == 0) null else `in`.readFloat(),
			searchDistance = `in`.readFloat(),
			searchId = `in`.readSerializable() as UUID
			)
		}

		override fun newArray(size: Int): Array<SearchAnalyticsData?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		// A null total is written as a single 0. A present total is written as 1 followed by the
		// float, so 2.5 becomes 1 and then 2.5.
		searchTotal?.let{
			out.writeInt(1)
			out.writeFloat(it)
		} ?: out.writeInt(0)

		out.writeFloat(searchDistance)
		out.writeSerializable(searchId)
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<SearchAnalyticsData> = SearchAnalyticsDataCreator()
	}
}
