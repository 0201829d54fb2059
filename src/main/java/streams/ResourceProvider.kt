package streams

import java.io.InputStream

/**
 * Opens a named resource as a stream; resources.ResourceLoader reads it from the class path and
 * hands back null when it is missing.
 */
interface ResourceProvider {
    fun openResource(resourceName: String): InputStream?
}
