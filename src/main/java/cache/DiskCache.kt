package cache

import android.content.SharedPreferences
import com.google.gson.Gson
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Values kept across launches in shared preferences, as JSON. A missing key completes empty.
 * [sync] writes before the Single emits (commit) instead of in the background (apply).
 */
class DiskCache(private val preferences: SharedPreferences, private val gson: Gson) {

    operator fun <T : Any> get(key: String, type: Class<T>, sync: Boolean): Maybe<T> =
        Maybe.fromCallable<T> { preferences.getString(key, null)?.let { gson.fromJson(it, type) } }

    fun <T : Any> put(key: String, value: T, sync: Boolean): Single<T> = Single.fromCallable {
        val editor = preferences.edit().putString(key, gson.toJson(value))
        if (sync) editor.commit() else editor.apply()
        value
    }
}
