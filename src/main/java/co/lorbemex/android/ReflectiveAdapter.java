/*
 * Reflection-based JSON adapter for type. deserialize creates an instance and fills annotated
 * fields from a JSON object, and writeObject emits the non-null ones. Both walk the class
 * hierarchy from the topmost superclass below Object down to the concrete class. A "__clazz__" key
 * records a strict subclass on write and, on read, hands the value to that subclass's adapter when
 * it is assignable to type. Adapters come from the TypeAdapterRegistry, and field lists with their
 * JSON names come from the AnnotatedFieldCache.
 */
package co.lorbemex.android;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ReflectiveAdapter<T> implements JsonAdapter<T> {

    public TypeAdapterRegistry fieldCache;
    public AnnotatedFieldCache hierarchyCache;
    public TypeToken<T> type;

    public ReflectiveAdapter(
            TypeToken<T> type,
            TypeAdapterRegistry typeHandler,
            AnnotatedFieldCache fieldCache) {
        // The registry is stored in fieldCache and the annotated-field cache in hierarchyCache;
        // the rest of the class uses them that way.
        this.fieldCache = typeHandler;
        this.hierarchyCache = fieldCache;
        this.type = type;
    }

    @Override
    public T deserialize(Object value) {
        JSONObject source = SdkUtils.toJsonObject(value);
        // When SdkUtils.toJsonObject yields null, no instance is created and null is returned.
        if (source == null) {
            return null;
        }
        if (source.has("__clazz__")) {
            String className = source.optString("__clazz__");
            // A class name equal to type's own skips the lookup and falls through to normal field
            // filling.
            if (!className.equals(type.rawType.getName())) {
                try {
                    // Passing false loads the class without running its static initializers, using
                    // this class's loader.
                    Class clazz = Class.forName(className, false, ReflectiveAdapter.class.getClassLoader());
                    // A class not assignable to type is ignored and the JSON is read as type
                    // itself, as is a name that cannot be loaded once its stack trace is printed.
                    if (type.rawType.isAssignableFrom(clazz)) {
                        JsonAdapter adapter = fieldCache.getAdapter(clazz);
                        // The original value, not source, is handed on, so the subclass adapter
                        // does its own conversion.
                        return (T)adapter.deserialize(value);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // The instance exists before any field is read, so fields absent from the JSON keep
        // whatever createInstance left in them.
        Object target = SdkUtils.createInstance(type);
        // Popping returns the topmost superclass first, so superclass fields are set before
        // subclass fields.
        Stack<TypeToken> hierarchy = buildHierarchy(type);
        while (!hierarchy.empty()) {
            TypeToken typeToken = hierarchy.pop();
            ReflectionFields fields = hierarchyCache.getAnnotatedFields(typeToken.rawType);
            // A null field list counts as zero fields; fields and names are read as parallel lists
            // by index i.
            for (int i=0; i<((fields.fields != null) ? fields.fields.size() : 0); i++) {
                // Skip fields missing from the JSON object
                Object member = source.opt(fields.names.get(i));
                // opt returns null for a missing key, but an explicit JSON null is
                // JSONObject.NULL, which is non-null and still reaches the field adapter.
                if (member != null) {
                    Field field = fields.fields.get(i);
                    // The generic field type is used so a parameterized field gets an adapter for
                    // its full type.
                    TypeToken fieldType = new TypeToken(field.getGenericType());
                    JsonAdapter adapter = fieldCache.getAdapter(fieldType);
                    // A field with no registered adapter is left untouched.
                    if (adapter != null) {
                        Object argument = adapter.deserialize(member);
                        try {
                            field.set(target, argument);
                        } catch (IllegalAccessException e) {
                            // Access failures abort deserialization as a ReflectionException,
                            // while writeObject only prints them.
                            throw new ReflectionException(e);
                        }
                    }
                }
            }
        }
        return (T) target;
    }

    public final void writeObject(Object object, JSONStringer record) throws JSONException {
        record.object();

        Stack<TypeToken> hierarchy;
        // Only a strict subclass instance writes "__clazz__" and uses its own hierarchy. For
        // example, with type Animal and a Dog instance, "__clazz__" comes first, then Animal
        // fields, then Dog fields.
        if (type.rawType != object.getClass() &&
                type.rawType.isAssignableFrom(object.getClass())) {
            record.key("__clazz__");
            record.value(object.getClass().getName());
            hierarchy = buildHierarchy(new TypeToken(object.getClass()));
        } else {
            hierarchy = buildHierarchy(type);
        }
        while (!hierarchy.empty()) {
            TypeToken typeToken = hierarchy.pop();
            ReflectionFields fields = hierarchyCache.getAnnotatedFields(typeToken.rawType);
            for (int i=0; i<((fields.fields != null) ? fields.fields.size() : 0); i++) {
                // Skip the field with null value
                Field field = fields.fields.get(i);
                Object value = null;
                // A field that cannot be read stays null after its stack trace is printed and is
                // then skipped.
                try {
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    // The adapter is used without a null check, so every non-null field here needs
                    // a registered adapter.
                    JsonAdapter adapter =  fieldCache.getAdapter(new TypeToken(field.getGenericType()));
                    // The key is written only once the value is known to be non-null, so a null
                    // field leaves no key, and deserialize then leaves that field unset.
                    record.key(fields.names.get(i));
                    adapter.serialize(value, record);
                }
            }
        }
        record.endObject();
    }

    @Override
    public void serialize(Object object, JSONStringer record) {
        try {
            if (object == null) {
                // A null object is written as a JSON null value.
                record.value(JSONObject.NULL);
            } else if (!type.rawType.isInstance(object)) {
                // An object that is not an instance of type is also written as JSON null, and a
                // warning is logged.
                record.value(JSONObject.NULL);
                Logger.warning("Invalid instance type: " + object +
                        ", Expected type: " + type.rawType);
            } else {
                writeObject(object, record);
            }
        } catch (JSONException e) {
            // JSON write errors surface as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects typeToken and each generic superclass up to but not including Object, pushed
     * subclass first. For C extending B extending A, the stack holds C, B, A and pops A, B, C.
     */
    public final Stack<TypeToken> buildHierarchy(TypeToken typeToken) {
        Stack<TypeToken> hierarchy = new Stack<>();
        hierarchy.add(typeToken);
        while (typeToken.rawType.getSuperclass() != Object.class) {
            // The generic superclass keeps any type arguments the subclass supplies to it.
            typeToken = new TypeToken(typeToken.rawType.getGenericSuperclass());
            hierarchy.add(typeToken);
        }
        return hierarchy;
    }
}
