/*
 * Converts between JSON arrays and Java arrays of arrayType's component type, handing each element
 * to whatever adapter the registry returns for that component. deserialize turns a value into a
 * JSONArray, allocates a Java array of the same length and fills it slot by slot. serialize walks
 * a Java array by reflection and writes each element into the given JSONStringer between array and
 * endArray. Both methods derive the component type the same way, but deserialize looks adapters up
 * by the raw class while serialize uses the full component type.
 */
package co.lorbemex.android;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class ArrayJsonAdapter<T> implements JsonAdapter<T> {
    public TypeToken<T> arrayType;
    public TypeAdapterRegistry registry;

    public ArrayJsonAdapter(TypeToken<T> t, TypeAdapterRegistry converter) {
        this.arrayType = t;
        this.registry = converter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(Object json) {
        JSONArray jsonArray = SdkUtils.toJsonArray(json);
        // When toJsonArray gives null, the result is null rather than an empty array.
        if (jsonArray == null) {
            return null;
        }
        Type componentType;
        Type type = arrayType.type;
        // For a generic array such as List<String>[] the component comes from the GenericArrayType
        // (List<String>); for a plain class such as String[] it is String, taken from rawType.
        if (type instanceof GenericArrayType) {
            componentType = ((GenericArrayType) type).getGenericComponentType();
        } else {
            componentType = arrayType.rawType.getComponentType();
        }
        // The component is reduced to its raw class here, so both the lookup token and the new
        // array use List rather than List<String>.
        Class<?> componentClass = SdkUtils.getRawType(componentType);

        TypeToken componentToken = new TypeToken(componentClass);
        Object array = Array.newInstance(componentClass, jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            Object item = jsonArray.opt(i);
            JsonAdapter<Object> adapter = registry.getAdapter(componentToken);
            if (adapter != null) {
                Array.set(array, i, adapter.deserialize(item));
            } else {
                // With no adapter the JSON element is stored unchanged, so it must already be
                // assignable to the component class.
                Array.set(array, i, item);
            }

        }
        return (T) array;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void serialize(Object object, JSONStringer json) {
        try {
            Type componentType;
            Type type = arrayType.type;
            if (type instanceof GenericArrayType) {
                componentType = ((GenericArrayType) type).getGenericComponentType();
            } else {
                componentType = arrayType.rawType.getComponentType();
            }

            // Unlike deserialize, this token keeps the full generic component type.
            TypeToken componentToken = new TypeToken(componentType);

            json.array();
            int length = Array.getLength(object);
            for (int i = 0; i < length; i++) {
                Object item = Array.get(object, i);
                JsonAdapter<Object> adapter = registry.getAdapter(componentToken);
                adapter.serialize(item, json);
            }
            json.endArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
