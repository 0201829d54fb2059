/*
 * Converts between JSON objects and maps keyed by string. The registry supplies the adapter for
 * the map's value type, so each nested value is handled by its own adapter. deserialize returns a
 * value that is already a map as it is, and otherwise fills a new instance of the map type.
 * serialize writes a JSON object, or JSON null for input that is not a map.
 */
package co.lorbemex.android;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Maps with string keys as JSON objects; each value goes through the adapter of the map's value
 * type.
 */
public class MapJsonAdapter<T> implements JsonAdapter<T> {

    public final TypeToken<T> type;
    public final TypeAdapterRegistry registry;

    public MapJsonAdapter(TypeToken<T> type, TypeAdapterRegistry registry) {
        this.type = type;
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(Object value) {
        // An existing Map is returned without converting its values.
        if (value instanceof Map) {
            return (T) value;
        }
        JSONObject object = SdkUtils.toJsonObject(value);
        // Input that toJsonObject cannot turn into a JSONObject yields null.
        if (object == null) {
            return null;
        }
        Map<String, Object> map = (Map<String, Object>) SdkUtils.createInstance(type);
        JsonAdapter<Object> valueAdapter = registry.getAdapter(new TypeToken<Object>(SdkUtils.getValueType(type)));
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the raw value for the key, which the value adapter then converts;
            // entries are added in the order the JSONObject's keys iterate.
            map.put(key, valueAdapter.deserialize(object.opt(key)));
        }
        return (T) map;
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            if (!(value instanceof Map)) {
                writer.value(JSONObject.NULL);
                return;
            }
            JsonAdapter<Object> valueAdapter = registry.getAdapter(new TypeToken<Object>(SdkUtils.getValueType(type)));
            writer.object();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys that are not strings are written with String.valueOf, so the key 5 becomes
                // "5" and a null key becomes "null".
                writer.key(String.valueOf(entry.getKey()));
                Object item = entry.getValue();
                // Null values are written as JSON null directly, without being passed to the value
                // adapter.
                if (item == null) {
                    writer.value(JSONObject.NULL);
                } else {
                    valueAdapter.serialize(item, writer);
                }
            }
            writer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
