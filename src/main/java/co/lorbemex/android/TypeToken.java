package co.lorbemex.android;

import java.lang.reflect.Type;

/**
 * A Java type, generic or not, and its raw class: what the SDK's JSON adapters are looked up by.
 */
public class TypeToken<T> {

    public final Type type;
    public final Class<? extends T> rawType;

    /**
     * For a subclass that names the type in its generic superclass, e.g. TypeToken<Map<String, X>>.
     */
    @SuppressWarnings("unchecked")
    protected TypeToken() {
        this.type = ((java.lang.reflect.ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        this.rawType = (Class<? extends T>) SdkUtils.getRawType(type);
    }

    @SuppressWarnings("unchecked")
    public TypeToken(Type type) {
        this.type = type;
        this.rawType = (Class<? extends T>) SdkUtils.getRawType(type);
    }
}
