package ext

import androidx.lifecycle.MutableLiveData

/** Empties [liveData]: observers get null, and a later observer gets no stale value. */
fun <T> clear(liveData: MutableLiveData<T>) {
    liveData.value = null
}
