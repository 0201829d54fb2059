/*
 * Extracts the value of each source in a SourcesResponse, keeping their order.
 */
package app.sources2

import com.raltatia.api_old.getaround3.model.protocol.SourcesResponse

fun SourcesResponse.values(): List<String> {
    return sources.map { source -> source.value }
}
