/*
 * Converts between JSON values and Character, using the configurable defaultValue whenever the
 * input cannot be read as exactly one character.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class CharacterAdapter implements JsonAdapter {

    public Character defaultValue;

    public CharacterAdapter(Character defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object deserialize(Object value) {
        if (value instanceof Character) {
            return value;
        } else if (value instanceof String) {
            String str = (String)value;
            // Only a one-character string converts, so "ab" or an empty string yields
            // defaultValue.
            if (str.length() == 1) {
                return str.charAt(0);
            }
        }
        return defaultValue;
    }

    @Override
    public void serialize(Object object, JSONStringer record) {
        try {
            if (object == null) {
                record.value(defaultValue);
            } else if (object instanceof Character) {
                // Characters are written as one-character strings, which deserialize reads back
                // through its String branch.
                record.value(object.toString());
            } else if (object.getClass() == char.class) {
                record.value(String.valueOf(object));
            } else {
                // A value of any other type is written as the default instead of failing.
                record.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
