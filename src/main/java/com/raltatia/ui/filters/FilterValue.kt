/*
 * Holds a filter's display name and its value, read from JSON by Gson. Equality and hash use only
 * name and value, so the mutable isSelected flag never changes how a filter compares or hashes.
 */
package com.raltatia.ui.filters

import com.google.gson.annotations.SerializedName

class FilterValue (
    @SerializedName("name") val name: String,
    @SerializedName("value") val value: String
) {
    var isSelected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterValue) return false

        if (name != other.name) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterValue(name=$name, value=$value)"
    }
}
