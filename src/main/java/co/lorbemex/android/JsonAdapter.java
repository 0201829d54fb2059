/*
 * Two-way org.json conversion: serialize writes into a JSONStringer, and deserialize returns a T.
 */
package co.lorbemex.android;

import org.json.JSONStringer;

public interface JsonAdapter<T> {
    void serialize(Object value, JSONStringer writer);

    T deserialize(Object value);
}
