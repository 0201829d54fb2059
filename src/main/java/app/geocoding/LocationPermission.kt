package app.geocoding

import android.content.Context
import io.reactivex.Single

object LocationPermission {
    /** Subscribes to [block] only when fine location is granted; else fails with MissingPermissionException. */
    fun <T> runWhenGranted(context: Context, block: () -> Single<T>): Single<T> =
        Single.defer(LocationPermissionCallable(context)).flatMap { block() }
}
