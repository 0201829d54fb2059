/*
 * JSON adapter for boolean values that accepts Boolean or String input and falls back to
 * defaultValue for anything else, including null.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class BooleanTypeAdapter implements JsonAdapter {

  public Boolean defaultValue;

  public BooleanTypeAdapter(Boolean defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  public Object deserialize(Object object) {
    if (object instanceof Boolean) {
      return (Boolean)object;
    }

    if (object instanceof String) {
      try {
        // Boolean.valueOf is true only for "true" ignoring case, so "TRUE" gives true while "yes"
        // or "1" gives false.
        return Boolean.valueOf((String)object);
      } catch (NumberFormatException ignore) {
        return defaultValue;
      }
    }

    return defaultValue;
  }

  @Override
  public void serialize(Object object, JSONStringer stringer) {
    try {
      if (object == null) {
        stringer.value(defaultValue);
      } else if (object instanceof String) {
        stringer.value(Boolean.valueOf((String)object));
      } else if (object instanceof Boolean) {
        stringer.value(object);
      } else if (object.getClass() == boolean.class) {
        stringer.value(((Boolean) object).booleanValue());
      } else {
        stringer.value(defaultValue);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
