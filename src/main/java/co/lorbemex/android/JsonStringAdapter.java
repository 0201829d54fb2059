/*
 * String adapter for org.json that maps JSON null to Java null in both directions.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonStringAdapter implements JsonAdapter<String> {
    @Override
    public String deserialize(Object value) {
        // JSONObject.NULL, a Java null (String.valueOf gives "null") and the text "null" all read
        // back as null. Any other value becomes its String.valueOf text.
        if (JSONObject.NULL.equals(value) || "null".equals(String.valueOf(value))) {
            return null;
        } else {
            return String.valueOf(value);
        }
    }

    @Override
    public void serialize(Object value, JSONStringer writer) {
        try {
            // null writes JSON null. Values that are neither null nor a String are skipped, and
            // nothing is written for them.
            if (value == null) {
                writer.value(JSONObject.NULL);
            } else if (value instanceof String) {
                writer.value(value);
            }
        } catch (JSONException e) {
            // Write failures are only printed and never reach the caller.
            e.printStackTrace();
        }
    }
}
