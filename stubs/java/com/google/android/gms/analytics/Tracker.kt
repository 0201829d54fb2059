package com.google.android.gms.analytics

/**
 * Stand-in (see GoogleAnalytics): one property's tracker. send() records the hit; [hits] lists
 * what was sent (tests read it).
 */
class Tracker internal constructor(val trackingId: String?) {
    private val params = HashMap<String, String>()
    val hits: MutableList<Map<String, String>> = java.util.Collections.synchronizedList(ArrayList())

    fun setAppName(appName: String?) {
        set("&an", appName)
    }

    fun set(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = value
    }

    fun get(key: String): String? = params[key]

    fun send(hit: Map<String, String>) {
        hits.add(HashMap(params).apply { putAll(hit) })
    }
}
