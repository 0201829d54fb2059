/*
 * Converts dates to and from JSON of the form {"date": text}, using DateUtils to parse and its
 * shared dateFormat to write. deserialize returns a Date unchanged and reads a String either as
 * date text or as a JSON object. It also reads the date key of a JSONObject; any other type, or a
 * string that is neither, yields null. serialize always writes one object with a date key, and it
 * prints JSON errors rather than throwing them.
 */
package co.lorbemex.android;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * A JSON adapter for java.util.Date.
 */
public class DateJsonAdapter implements JsonAdapter {

    @Override
    public Object deserialize(Object source) {
        Date date = null;

        if (source instanceof Date) {
            date = (Date) source;

        } else {
            JSONObject jo = null;

            if (source instanceof String) {
                // Plain date text is tried first, so a string only falls back to JSON parsing when
                // DateUtils.parse returns null.
                date = DateUtils.parse((String) source);
                if (date != null) {
                    return date;
                }

                try {
                    jo = new JSONObject((String) source);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (source instanceof JSONObject) {
                jo = (JSONObject) source;
            }

            date = jo == null ? null : DateUtils.parse(jo.optString("date"));
        }

        return date;
    }

    @Override
    public void serialize(Object source, JSONStringer out) {
        try {
            out.object();
            out.key("date");
            if (source == null) {
                out.value(JSONObject.NULL);

            } else if (source instanceof Date) {
                DateFormat format = DateUtils.dateFormat;
                // This sets UTC on the shared DateUtils.dateFormat itself, so later users of that
                // formatter also format in UTC.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                out.value(format.format((Date) source));

            } else if (source instanceof String) {
                // Strings are written unchanged, without checking that they parse as dates.
                out.value(source);

            } else {
                out.value(JSONObject.NULL);
            }
            out.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
