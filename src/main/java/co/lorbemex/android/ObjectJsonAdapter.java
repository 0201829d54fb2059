/*
 * Turns org.json values into plain maps, lists and scalars, and writes them back through a
 * JSONStringer. deserialize and serialize each recurse into nested containers, handling one level
 * per call, so a tree of any depth is converted.
 */
package co.lorbemex.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Untyped JSON values: objects become HashMaps, arrays ArrayLists, JSON null becomes null; other
 * values (strings, numbers, booleans) stay as they are. Serializing writes maps, lists and plain
 * values back the same way.
 */
public class ObjectJsonAdapter implements JsonAdapter<Object> {

    @Override
    public Object deserialize(Object value) {
        // Both Java null and the JSONObject.NULL sentinel come out as null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, deserialize(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(deserialize(array.opt(i)));
            }
            return list;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // A string that looks like JSON is parsed and converted too; a string holding
            // {"a":[1]} becomes a map whose "a" entry is a list holding 1.
            if (text.startsWith("{") || text.startsWith("[")) {
                Object parsed = text.startsWith("{") ? SdkUtils.toJsonObject(text) : SdkUtils.toJsonArray(text);
                if (parsed != null) {
                    return deserialize(parsed);
                }
            }
        }
        // When parsing fails, the original untrimmed string is returned.
        return value;
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            if (value instanceof Map) {
                writer.object();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Keys go through String.valueOf, so a null key is written as "null".
                    writer.key(String.valueOf(entry.getKey()));
                    serialize(entry.getValue(), writer);
                }
                writer.endObject();
            } else if (value instanceof List) {
                writer.array();
                for (Object item : (List<?>) value) {
                    serialize(item, writer);
                }
                writer.endArray();
            } else if (value == null) {
                writer.value(JSONObject.NULL);
            } else {
                writer.value(value);
            }
        } catch (JSONException e) {
            // Each recursive call has its own catch, so a JSONException in one entry is printed
            // there and the enclosing loop goes on with the next entry.
            e.printStackTrace();
        }
    }
}
