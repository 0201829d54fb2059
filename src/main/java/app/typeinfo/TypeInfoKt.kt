/*
 * Helpers for runtime instance checks and for building TypeInfo values.
 */
package app.typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType
import java.lang.reflect.Type

/**
 * Class.isInstance also matches subclasses and implementers.
 */
public fun Any.isInstanceOf(type: KClass<*>): Boolean = type.java.isInstance(this)

/**
 * The argument order differs from TypeInfoImpl's constructor, which takes the class first.
 */
@Suppress("DEPRECATION")
@PublishedApi
internal fun typeInfoImpl(reifiedType: Type, kClass: KClass<*>, kType: KType): TypeInfo =
    TypeInfoImpl(kClass, reifiedType, kType)
