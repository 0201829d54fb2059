package contentconverter

import content.OutgoingContent
import http.ContentType
import io.ktor.utils.io.core.a0_2
import app.typeinfo.TypeInfo
import types.TypeDescriptor

public interface ContentConverter {
    public fun serialize(data: Any, contentType: ContentType): OutgoingContent?

    public fun deserializeTypeInfo(type: TypeInfo, body: a0_2): Any?

    // Falls back to the TypeInfo based deserialization.
    public fun deserializeKType(type: TypeDescriptor, body: a0_2): Any? = deserializeTypeInfo(type, body)
}
