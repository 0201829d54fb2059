/*
 * Builds HashMap event payloads keyed by snake_case strings. createMenuEvent and
 * createSessionEvent start from addCommonFields and addMenuItemFields, then add event-specific
 * keys. addCommonFields supplies app, company, SDK and device data plus a UTC timestamp.
 * createTimestampedEvent adds only a timestamp, the event name and a type. Each builder allocates
 * a fresh map and formatter per call, and nothing is kept between calls.
 */
package co.lorbemex.android;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class EventPayloads {

    /**
     * menu_name, menu_id and menu_path are put even when null, while menu_key is added only when
     * non-empty.
     */
    public static void addMenuItemFields(HashMap<String, Object> eventPayload, ChatEventUser eventUser) {
        eventPayload.put("menu_name", eventUser.menuName);
        eventPayload.put("menu_id", eventUser.menuId);
        eventPayload.put("menu_path", eventUser.menuPath);
        if (!TextUtils.isEmpty(eventUser.menuKey)) {
            eventPayload.put("menu_key", eventUser.menuKey);
        }
    }

    public static HashMap<String, Object> createMenuEvent(UjetEventType eventType, ChatEventUser eventUser, boolean hasAttachment) {
        HashMap<String, Object> eventPayload = new HashMap<>();
        addCommonFields(eventPayload);
        addMenuItemFields(eventPayload, eventUser);
        eventPayload.put("event_name", eventType.value);
        // has_attachments appears only for EmailSubmitted; other event types omit the key
        // entirely.
        if (eventType == UjetEventType.EmailSubmitted) {
            eventPayload.put("has_attachments", hasAttachment);
        }
        return eventPayload;
    }

    public static HashMap<String, Object> createSessionEvent(UjetEventType eventType, WidgetSettings session) {
        HashMap<String, Object> eventPayload = new HashMap<>();
        addCommonFields(eventPayload);
        // The session's style supplies the menu fields. Other WidgetSettings fields are copied
        // under different keys: subtitle as session_id, title as type, description as
        // end_user_identifier.
        addMenuItemFields(eventPayload, session.style);
        eventPayload.put("event_name", eventType.value);
        eventPayload.put("session_id", session.subtitle);
        eventPayload.put("type", session.title);
        eventPayload.put("end_user_identifier", session.description);
        // The title check ignores case, so "Chat" and "CHAT" both add the two message counts.
        if (session.title.equalsIgnoreCase("chat")) {
            eventPayload.put("messages_end_user", session.maxLength);
            eventPayload.put("messages_agent", session.minLength);
        }
        // Only SessionEnded adds agent_name and ended_by, and only a "call" session among those
        // also adds duration.
        if (eventType == UjetEventType.SessionEnded) {
            eventPayload.put("agent_name", session.hint);
            eventPayload.put("ended_by", session.url);
            if (session.title.equalsIgnoreCase("call")) {
                eventPayload.put("duration", session.iconUrl);
            }
        }
        return eventPayload;
    }

    public static HashMap<String, Object> createTimestampedEvent(UjetEventType eventType, String type) {
        HashMap<String, Object> eventPayload = new HashMap<>();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The pattern gives UTC time to the second with a literal Z and no milliseconds, matching
        // addCommonFields.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        df.setTimeZone(tz);
        eventPayload.put("timestamp", df.format(new Date()));
        eventPayload.put("event_name", eventType.value);
        eventPayload.put("type", type);
        return eventPayload;
    }

    public static void addCommonFields(HashMap<String, Object> eventPayload) {
        // A new SimpleDateFormat is made per call, since its instances must not be shared across
        // threads without locking.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        df.setTimeZone(tz);

        eventPayload.put("application", "android");
        eventPayload.put("app_id", AppConfig.INSTANCE.appId);
        eventPayload.put("app_version", AppConfig.INSTANCE.appVersion);
        eventPayload.put("sdk_version", "0.43.1");
        eventPayload.put("company", AppConfig.INSTANCE.company);

        String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        eventPayload.put("device_model", deviceModel);

        StringBuilder deviceVersionBuilder = new StringBuilder();
        deviceVersionBuilder.append(Build.VERSION.RELEASE);
        // Finds the VERSION_CODES name for the running SDK level by reflection; for release 13 at
        // SDK 33 the result is "13, TIRAMISU, SDK 33". If no field matches, only the release
        // string remains.
        for (Field f : Build.VERSION_CODES.class.getFields()) {
            String name = f.getName();
            int value = -1;
            try {
                // The fields are static, so the object argument is ignored; a field that fails to
                // read keeps -1 and cannot match SDK_INT.
                value = f.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (value == Build.VERSION.SDK_INT) {
                deviceVersionBuilder.append(", ").append(name).append(", ").append("SDK ").append(value);
            }
        }
        eventPayload.put("device_version", deviceVersionBuilder.toString());
        eventPayload.put("timestamp", df.format(new Date()));
    }
}
