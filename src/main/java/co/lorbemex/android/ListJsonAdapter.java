/*
 * Converts between JSON arrays and List instances of the type held in a TypeToken, handing each
 * element to the adapter that TypeAdapterRegistry returns for an element token. deserialize
 * returns an input that is already a List unchanged; otherwise it turns the input into a JSONArray
 * and fills a new instance. serialize writes a JSON array, or a JSON null when the object is null
 * or not of the token's raw type.
 */
package co.lorbemex.android;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class ListJsonAdapter<T extends List> implements JsonAdapter {
    public TypeToken<T> typeToken;
    public TypeAdapterRegistry adapterProvider;

    public ListJsonAdapter(TypeToken<T> typeToken, TypeAdapterRegistry adapterProvider) {
        this.typeToken = typeToken;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public Object deserialize(Object json) {
        // Stays null when the input can't become an array or the list instance can't be created,
        // so the caller gets null in both cases.
        List result = null;
        if (json instanceof List) result = (List) json;
        else {
            final JSONArray array = SdkUtils.toJsonArray(json);
            if (array != null) {
                result = SdkUtils.createInstance(typeToken);
                if (result != null) {
                    Class rawClass = SdkUtils.getRawClass(typeToken);
                    TypeToken elementType = new TypeToken(rawClass);
                    for (int i = 0; i < array.length(); i++) {
                        Object element = array.opt(i);
                        result.add(adapterProvider.getAdapter(elementType).deserialize(element));
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void serialize(Object object, JSONStringer writer) {
        try {
            if (object != null && typeToken.rawType.isInstance(object)) {
                Class rawClass = SdkUtils.getRawClass(typeToken);
                TypeToken elementType = new TypeToken(rawClass);
                writer.array();
                for (Object element : (List) object) {
                    adapterProvider.getAdapter(elementType).serialize(element, writer);
                }
                writer.endArray();
            } else {
                writer.value(null);
            }
        } catch (JSONException e) {
            // A JSONException is printed, not rethrown, so serialize never passes it to the
            // caller.
            e.printStackTrace();
        }
    }
}
