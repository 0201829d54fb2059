/*
 * Converts loosely typed JSON values to and from Double, falling back to a configured default
 * whenever a value is neither numeric nor a parseable numeric string.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class DoubleAdapter implements JsonAdapter {
    /**
     * The fallback may itself be null; deserialize then returns null and serialize writes a JSON
     * null.
     */
    public Double fallback;

    public DoubleAdapter(Double fallback) {
        this.fallback = fallback;
    }

    @Override
    public Object deserialize(Object obj) {
        // A Double is returned unchanged; any other Number is widened, so an Integer 3 becomes
        // 3.0.
        if (obj instanceof Double) {
            return obj;
        }
        if (obj instanceof Number) {
            return Double.valueOf(((Number) obj).doubleValue());
        }
        // A string such as "2.5" parses to 2.5, while an unparseable string throws
        // NumberFormatException and drops through to the fallback.
        if (obj instanceof String) {
            try {
                return Double.valueOf((String) obj);
            } catch (NumberFormatException e) {
                // Continue
            }
        }
        return this.fallback;
    }

    @Override
    public void serialize(Object obj, JSONStringer jSONStringer) {
        // A JSONException from the stringer, such as one for a NaN or infinite value, is printed
        // and not rethrown, so callers get no signal that the write failed.
        try {
            if (obj == null) {
                jSONStringer.value(this.fallback);
            } else if (obj instanceof Number) {
                jSONStringer.value(((Number) obj).doubleValue());
            } else if (obj instanceof String) {
                try {
                    jSONStringer.value(Double.parseDouble((String) obj));
                } catch (NumberFormatException e) {
                    jSONStringer.value(this.fallback);
                }
            } else {
                jSONStringer.value(this.fallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
