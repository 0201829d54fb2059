/*
 * Declares a two-way converter: serialize turns an object into outgoing HTTP content for a content
 * type, or null, and deserialization reads a value from an Input by type.
 */
package contentconverter

import io.ktor.http.content.OutgoingContent
import io.ktor.http.ContentType
import io.ktor.utils.io.core.Input
import app.typeinfo.TypeInfo
import app.typeinfo.TypeInfo as TypeDescriptor

public interface ContentConverter {
    public fun serialize(data: Any, contentType: ContentType): OutgoingContent?

    public fun deserializeTypeInfo(type: TypeInfo, body: Input): Any?

    // Falls back to the TypeInfo based deserialization.
    public fun deserializeKType(type: TypeDescriptor, body: Input): Any? = deserializeTypeInfo(type, body)
}
