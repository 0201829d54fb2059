/*
 * Event hit maps for Tracker.send; a null setter argument leaves its key unset.
 */
package com.google.android.gms.analytics

/** Stand-in (see GoogleAnalytics): builders of the hit parameter maps a Tracker sends. */
class HitBuilders {
    class EventBuilder() {
        private val params = HashMap<String, String>().apply { put("&t", "event") }

        constructor(category: String?, action: String?) : this() {
            setCategory(category)
            setAction(action)
        }

        fun setCategory(category: String?): EventBuilder = apply { category?.let { params["&ec"] = it } }
        fun setAction(action: String?): EventBuilder = apply { action?.let { params["&ea"] = it } }
        fun setLabel(label: String?): EventBuilder = apply { label?.let { params["&el"] = it } }
        fun setValue(value: Long): EventBuilder = apply { params["&ev"] = value.toString() }
        fun build(): Map<String, String> = HashMap(params)
    }
}
