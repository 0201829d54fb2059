/*
 * Returns the file at a fixed path, checked for existence on each call, or null when nothing
 * exists there.
 */
package co.lorbemex.android

import java.io.File

internal class LocalFileSource(private val path: String) : FileSource {

    override fun getFile(): File? {
            val file = File(path)
            return if (file.exists()) {
                file
            } else null

        }
}
