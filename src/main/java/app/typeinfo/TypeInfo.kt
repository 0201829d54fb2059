/*
 * Describes one type three ways: Kotlin class, Java reflection type, and an optional Kotlin type.
 */
package app.typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType
import java.lang.reflect.Type

public interface TypeInfo {
    public val type: KClass<*>
    public val reifiedType: Type
    public val kotlinType: KType?
}
