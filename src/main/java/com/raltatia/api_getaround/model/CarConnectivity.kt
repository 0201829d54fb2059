/*
 * Describes how a car can be reached: the channels connected remotely, the channels for local
 * links, and the primary channel of each kind. @Parcelize generates the Parcelable code from the
 * primary constructor, so instances can be passed in Android bundles and intents. The companion
 * names known channel strings, groups some primary channels in carKits, and offers create with
 * null defaults.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class CarConnectivity (
    @SerializedName("connected_channels") val connectedChannels: List<String>?,
    @SerializedName("local_connectivity_channels") val localConnectivityChannels: List<String>?,
    @SerializedName("primary_connected_channel") val primaryConnectedChannel: String?,
    @SerializedName("primary_local_connectivity_channel") val primaryLocalConnectivityChannel: String?,
): Parcelable {
    companion object {
        const val PRIMARY_CHANNEL_TOYOTA = "TOYOTA"
        const val PRIMARY_CHANNEL_TESLA = "TESLA"
        const val PRIMARY_CHANNEL_CARKIT_1 = "CARKIT_1"
        const val PRIMARY_CHANNEL_CARKIT_1_SMS = "CARKIT_1_SMS"
        const val PRIMARY_CHANNEL_CARKIT_3 = "CARKIT_3"
        const val PRIMARY_CHANNEL_CARKIT_3_SMS = "CARKIT_3_SMS"
        const val PRIMARY_CHANNEL_VOLKSWAGEN = "VOLKSWAGEN"

        /**
         * Holds the four CARKIT values plus VOLKSWAGEN. It is an array, so membership is tested
         * with contains.
         */
        val carKits = arrayOf(
            PRIMARY_CHANNEL_CARKIT_1,
            PRIMARY_CHANNEL_CARKIT_1_SMS,
            PRIMARY_CHANNEL_CARKIT_3,
            PRIMARY_CHANNEL_CARKIT_3_SMS,
            PRIMARY_CHANNEL_VOLKSWAGEN ,
        )

        const val LOCAL_CHANNEL_TOYOTA_BLUETOOTH = "TOYOTA_BLUETOOTH"

        /**
         * Forwards each argument to the constructor unchanged, so any omitted list or channel
         * stays null.
         */
        fun create(
            connectedChannels: List<String>? = null,
            localConnectivityChannels: List<String>? = null,
            primaryConnectedChannel: String? = null,
            primaryLocalConnectivityChannel: String? = null,
        ) = CarConnectivity(
            connectedChannels = connectedChannels,
            localConnectivityChannels = localConnectivityChannels,
            primaryConnectedChannel = primaryConnectedChannel,
            primaryLocalConnectivityChannel = primaryLocalConnectivityChannel
        )
    }
}
