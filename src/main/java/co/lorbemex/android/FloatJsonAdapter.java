/*
 * Converts values to Float when reading JSON and writes numbers as floats, falling back to value
 * for null or non-numeric input.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class FloatJsonAdapter implements JsonAdapter {
  public Float value;

  public FloatJsonAdapter(Float value) {
    this.value = value;
  }

  @Override
  public Object deserialize(Object object) {
    Float result = null;
    if (object instanceof Float) {
      result = (Float) object;
    } else if (object instanceof Number) {
      result = ((Number) object).floatValue();
    } else if (object instanceof String) {
      try {
        result = Float.valueOf((String) object);

      } catch (NumberFormatException e) {
        // Return null if we can't parse the string,
        // instead of throwing an exception
      }
    }
    return result;
  }

  @Override
  public void serialize(Object object, JSONStringer writer) {
    try {
      if (object == null) {
        writer.value(value);
      } else if (object instanceof Number) {
        writer.value(((Number) object).floatValue());
      } else {
        // Non-numeric objects, strings included, are not parsed when writing, so the fallback
        // value is written.
        writer.value(value);
      }
    } catch (JSONException ex) {
      // Writer errors surface as an unchecked IllegalArgumentException.
      throw new IllegalArgumentException(ex);
    }
  }
}
