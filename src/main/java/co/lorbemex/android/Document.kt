/*
 * Value type for a document entry with optional text, file name and type and a url that defaults
 * to empty, each mapped to a serialized field name. equals and hashCode compare all four fields,
 * so two instances with the same values count as equal in sets and map keys.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class Document(
    @field:SerializedName("text") val text: String? = null,
    @field:SerializedName("file_name") val fileName: String? = null,
    @field:SerializedName("type") val type: String? = null,
    @field:SerializedName("url") val url: String = ""
) {

    override fun toString(): String {
        return "Document(text=$text, fileName=$fileName, type=$type, url=$url)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Document) return false
        if (text != other.text) return false
        if (fileName != other.fileName) return false
        if (type != other.type) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0; each step multiplies by 31 before adding the next field's hash.
        var result = text?.hashCode() ?: 0
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        return result
    }
}
