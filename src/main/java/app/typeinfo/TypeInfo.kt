package app.typeinfo

import l00.KClass
import l00.KType
import java.lang.reflect.Type

public interface TypeInfo {
    public val type: KClass<*>
    public val reifiedType: Type
    /**
     * Nullable, unlike the other two members.
     */
    public val kotlinType: KType?
}
