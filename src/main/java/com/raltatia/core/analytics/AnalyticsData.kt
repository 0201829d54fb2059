/*
 * Holds an analytics context map and serializes it to JSON with the shared Gson, removing
 * non-breaking spaces from the output.
 */
package com.raltatia.core.analytics

import app.common2.AppConstants

data class AnalyticsData(
    val context: Map<String, Any?>
) {
    fun toJsonString(): String? {
        return AppConstants.gson.toJson(this)
            ?.replace("\u00a0", "")
    }

    companion object {
        /**
         * Keeps only anonymousId, userId and id inside traits; a missing or non-map traits entry
         * becomes an empty map.
         */
        fun fromContext(context: Map<String, Any?>): AnalyticsData {
            val keysToKeep = setOf("anonymousId", "userId", "id")
            val traits = context[KEY_TRAITS] as? Map<String, Any?>
                ?: mapOf()
            val rest = traits.filter { it.key in keysToKeep }
            return AnalyticsData(
                context + mapOf(KEY_TRAITS to rest)
            )
        }

        private const val KEY_TRAITS = "traits"
    }
}
