/*
 * Converts between JSON strings and objects using adapters chosen by a TypeAdapterRegistry. The
 * shared instance is held through a SoftReference, so it can be reclaimed under memory pressure
 * and is rebuilt on the next getInstance call. Class-based entry points wrap the class in a
 * TypeToken and funnel into fromJson(String, TypeToken) or toJson(Object, TypeToken).
 */
package co.lorbemex.android;

import java.lang.ref.SoftReference;

import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonConverter implements ConfigPlaceholder {

    public static SoftReference<JsonConverter> sharedInstance;

    public final TypeAdapterRegistry registry;

    public JsonConverter() {
        this.registry = new TypeAdapterRegistry(new AnnotatedFieldCache());
    }

    /**
     * get() returns null once the referent is reclaimed, and a fresh converter then replaces the
     * cached reference.
     */
    public static JsonConverter getInstance() {
        JsonConverter instance = null;
        if (sharedInstance != null) {
            instance = sharedInstance.get();
        }
        if (instance == null) {
            instance = new JsonConverter();
            sharedInstance = new SoftReference<>(instance);
        }
        return instance;
    }

    public <T> T parseJson(String json, Class<T> typeOfT) {
        TypeToken<T> typeToken = new TypeToken<>(typeOfT);
        return fromJson(json, typeToken);
    }

    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        return parseJson(json, clazz);
    }

    public <T> T fromJson(String json, TypeToken<T> typeOfT) {
        // Null input returns null without consulting the registry.
        if (json == null) {
            return null;
        }
        JsonAdapter<T> adapter = registry.getAdapter(typeOfT);
        return adapter.deserialize(json);
    }

    @Override
    public String toJson(Object src) {
        //noinspection unchecked
        TypeToken<Object> typeToken = new TypeToken(src.getClass());
        // The adapter is chosen by the object's runtime class rather than a declared type.
        return toJson(src, typeToken);
    }

    @Override
    public <T> String toJson(Object src, Class<T> clazz) {
        //noinspection unchecked
        TypeToken typeToken = new TypeToken(clazz);
        return toJson(src, typeToken);
    }

    public <T> String toJson(T obj, TypeToken<T> typeToken) {
        if (obj == null) {
            // A null object is written as the JSON literal null.
            return JSONObject.NULL.toString();
        }
        // The adapter writes into the stringer, whose accumulated text is returned.
        JSONStringer jsonStringer = new JSONStringer();
        JsonAdapter<T> adapter = registry.getAdapter(typeToken);
        adapter.serialize(obj, jsonStringer);
        return jsonStringer.toString();
    }
}
