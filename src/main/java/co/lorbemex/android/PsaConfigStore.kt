/*
 * Reads the psa.config values from a private SharedPreferences file: the selected channel name and
 * the enabled smart actions as RequestType values.
 */
package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences

class PsaConfigStore {
    companion object {
        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(
                "co.lorbemex.android.preferences.psa.config",
                Context.MODE_PRIVATE
            )
        }

        /**
         * Returns ChannelType.ChannelNone.name when the key is missing or holds null.
         */
        fun getSelectedChannel(context: Context): String {
            return getPreferences(context)
                .getString(
                    "channel_selected",
                    ChannelType.ChannelNone.name
                )
                ?: ChannelType.ChannelNone.name
        }

        /**
         * Keeps only the stored names that match a RequestType constant, in enum declaration
         * order. Unknown names are dropped, and a missing set gives an empty list.
         */
        fun getEnabledSmartActions(context: Context): ArrayList<RequestType> {
            return getPreferences(context)
                .getStringSet(
                    "enbled_smart_actions",
                    emptySet()
                )
                ?.let {
                    val types = ArrayList<RequestType>()
                    for (type in RequestType.values()) {
                        if (it.contains(type.name))
                            types.add(type)
                    }
                    types
                }
                ?: arrayListOf()
        }
    }
}
