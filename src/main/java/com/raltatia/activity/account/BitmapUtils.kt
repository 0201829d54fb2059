/*
 * Bitmap helpers that recycle the source once a transform or final use is done.
 */
package com.raltatia.activity.account

import android.graphics.Bitmap
import java.io.Closeable

internal fun Bitmap.useAndRecycle(block: (Bitmap) -> Bitmap): Bitmap {
    val newBitmap = block(this)
    // Unchanged results stay alive.
    if (newBitmap != this) {
        recycle()
    }
    return newBitmap
}

internal fun <T> Bitmap.useAndClose(block: (Bitmap) -> T): T {
    return Closeable { recycle() }.use { block(this) }
}
