/*
 * Named boolean flag whose equality and hash depend on both name and value.
 */
package gatekeeper

class GateKeeper(
    val name: String,
    val value: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GateKeeper) return false
        if (name != other.name) return false
        return value == other.value
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // Mixes the value in as 1 or 0, so "x"/true hashes to 31 times the hash of "x", plus 1.
        result = 31 * result + (if (value) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "GateKeeper(name=$name, value=$value)"
    }
}
