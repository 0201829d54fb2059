/*
 * Decides whether a content type is JSON: either a match with application/json, or any application
 * subtype ending in +json once parameters are dropped, e.g. application/problem+json;
 * charset=utf-8.
 */
package contentconverter

import io.ktor.http.ContentType
import io.ktor.http.ContentTypeMatcher

class JsonContentMatcher : ContentTypeMatcher {
    override fun contains(contentType: ContentType): Boolean =
        ContentType.Application.Json.match(contentType) ||
            contentType.withoutParameters()
                .toString()
                .let {
                    it.startsWith("application/") && it.endsWith("+json")
                }
}
