/*
 * Groups service lots under string keys taken from the JSON field by_market_abbreviation, with the
 * whole map nullable. writeToParcel emits a presence marker, the entry count, then for each entry
 * its key, the lot count and every lot. createFromParcel walks the same sequence, rebuilding the
 * map with its entries in the order they were written.
 */
package com.raltatia.rideshare.search.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ServiceLots(
    @SerializedName("by_market_abbreviation")
    val byMarketAbbreviation: Map<String, List<ServiceLot>>?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ServiceLots> {
        /**
         * The shared empty value has a non-null empty map, so it parcels as marker 1 and count 0
         * and comes back empty, not null.
         */
        private val EMPTY = ServiceLots(mapOf())
        val empty: ServiceLots
            get() = EMPTY

        // Keys are read without a null check, as they are written.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ServiceLots {
            return ServiceLots(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The map is built with nullable keys to accept the String? that readString
                    // returns, then cast to the declared non-null key type.
                    buildMap<String?, List<ServiceLot>> {
                        repeat(parcel.readInt()) {
                            val key = parcel.readString()
                            val lot = buildList {
                                repeat(parcel.readInt()) {
                                    add(ServiceLot.createFromParcel(parcel))
                                }
                            }
                            put(key, lot)
                        }
                    } as Map<String, List<ServiceLot>>
                }
            )
        }

        override fun newArray(size: Int): Array<ServiceLots?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        byMarketAbbreviation?.let { map ->
            parcel.writeInt(1)
            parcel.writeInt(map.size)
            map.forEach {
                parcel.writeString(it.key)
                parcel.writeInt(it.value.size)
                it.value.forEach { v ->
                    v.writeToParcel(parcel, p1)
                }
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
