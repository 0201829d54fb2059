/*
 * Value holder for TypeInfo whose equality, hashing and text use all three fields.
 */
package app.typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType
import java.lang.reflect.Type

public class TypeInfoImpl(
    override val type: KClass<*>,
    override val reifiedType: Type,
    override val kotlinType: KType?
) : TypeInfo {

    /**
     * Equal only to another TypeInfoImpl whose three fields all match, so other TypeInfo
     * implementations never compare equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfoImpl) return false

        if (type != other.type) return false
        if (reifiedType != other.reifiedType) return false
        if (kotlinType != other.kotlinType) return false

        return true
    }

    /**
     * Folds the field hashes with multiplier 31, and a null kotlinType adds 0, which keeps this
     * consistent with equals.
     */
    public override fun hashCode(): Int {
        var result: Int = type.hashCode()
        result = 31 * result + reifiedType.hashCode()
        result = 31 * result + (kotlinType?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String =
        "TypeInfoImpl(type=$type, reifiedType=$reifiedType, kotlinType=$kotlinType)"
}
