/*
 * Builds and caches, per class, the declared instance fields that carry a Gson SerializedName
 * annotation, paired with their annotated names in two parallel lists. Static and transient fields
 * are skipped. Fields are made accessible, and a field that refuses is dropped. The lookup and the
 * fill both run under the instance lock.
 */
package co.lorbemex.android;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import com.google.gson.annotations.SerializedName;

public class AnnotatedFieldCache {

    public HashMap<Class, ReflectionFields> cache = new HashMap<>();

    public synchronized ReflectionFields getAnnotatedFields(Class clazz) {
        ReflectionFields result = this.cache.get(clazz);
        if (result != null) {
            return result;
        }

        result = new ReflectionFields();
        // getDeclaredFields covers only this class, so annotated fields declared in superclasses
        // are not included.
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue;
            }
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            String name = null;
            if (serializedName != null) {
                name = serializedName.value();
            }
            if (name != null) {
                if (!field.isAccessible()) {
                    try {
                        field.setAccessible(true);
                    } catch (SecurityException ignored) {
                        continue;
                    }
                }
                // fields and names stay null when no field qualifies, and that result is still
                // cached, so the scan runs once per class.
                if (result.fields == null) {
                    result.fields = new ArrayList<>();
                    result.names = new ArrayList<>();
                }
                result.fields.add(field);
                result.names.add(name);
            }
        }

        this.cache.put(clazz, result);
        return result;
    }
}
