/*
 * Reads and writes constants of the enum type given by the TypeToken, using name() rather than
 * toString or ordinal.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Enum constants as their names; an unknown name reads as null.
 */
public class EnumJsonAdapter<T> implements JsonAdapter<T> {

    public final TypeToken<T> type;

    public EnumJsonAdapter(TypeToken<T> type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(Object value) {
        // Null and any non-string value, such as a number, also read as null.
        if (!(value instanceof String)) {
            return null;
        }
        for (T constant : type.rawType.getEnumConstants()) {
            // The match is case-sensitive: "red" does not match RED.
            if (((Enum<?>) constant).name().equals(value)) {
                return constant;
            }
        }
        return null;
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            // Null is written as JSON null; a non-enum value throws ClassCastException, which this
            // catch does not cover.
            writer.value(value == null ? JSONObject.NULL : ((Enum<?>) value).name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
