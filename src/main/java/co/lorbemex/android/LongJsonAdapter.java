/*
 * Converts JSON values to Long and back, replacing anything that is not a number or numeric string
 * with the configured default, which may itself be null.
 */
package co.lorbemex.android;

import org.json.JSONException;
import org.json.JSONStringer;

public class LongJsonAdapter implements JsonAdapter {

	public Long defaultValue;

	public LongJsonAdapter(Long defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public Object deserialize(Object value) {
		Long number = null;

		if (value instanceof Long) {
			number = (Long) value;
		} else if (value instanceof Number) {
			// Other Number types are truncated to long, so 2.9 becomes 2.
			number = ((Number) value).longValue();
		} else if (value instanceof String) {
			try {
				// A string such as "42" parses to 42; "4.2" or "abc" throws and falls through to
				// the default.
				number = Long.valueOf((String) value);
			} catch (NumberFormatException ignored) {}

		}

		if (number == null) {
			number = defaultValue;
		}

		return number;
	}

	@Override
	public void serialize(Object value, JSONStringer stringer) {
		try {
			if (value == null) {
				stringer.value(defaultValue);
			} else if (value instanceof Number) {
				stringer.value(((Number) value).longValue());
			} else if (value instanceof String) {
				try {
					stringer.value(Long.parseLong((String) value));
				} catch (NumberFormatException e) {
					stringer.value(defaultValue);
				}
			} else {
				stringer.value(defaultValue);
			}
		} catch (JSONException e) {
			// A JSONException from the stringer is printed and swallowed, so the caller is not
			// told.
			e.printStackTrace();
		}
	}

}
