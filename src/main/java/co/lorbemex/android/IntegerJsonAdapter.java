package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Converts JSON values to Integer. value is written when serialize gets null or an unsupported
 * type.
 */
public class IntegerJsonAdapter implements JsonAdapter {
  public Integer value;

  public IntegerJsonAdapter(Integer value) {
    this.value = value;
  }

  @Override
  public Object deserialize(Object object) {
    Integer result = null;
    if (object instanceof Integer) {
      result = (Integer) object;
    } else if (object instanceof Number) {
      // Other numbers are truncated toward zero, so 2.9 becomes 2.
      result = ((Number) object).intValue();
    } else if (object instanceof String) {
      try {
        // Only plain decimal integer text parses. For example, "2.5" leaves the result null.
        result = Integer.valueOf((String) object);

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
        writer.value(this.value);
      } else if (object instanceof Number) {
        writer.value(((Number) object).intValue());
      } else if (object instanceof String) {
        // Numeric text is written as an int, and other text as the fallback value.
        try {
          writer.value(Integer.parseInt((String) object));
        } catch (NumberFormatException e) {
          writer.value(this.value);
        }
      } else {
        writer.value(this.value);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
