/*
 * Chooses a JSON adapter for a type. A fixed table covers Object, the primitives and their boxed
 * forms, String and Date. Other types get a new adapter on each call: list, enum, array or map
 * adapters, with a reflective adapter as the fallback. Container and reflective adapters receive
 * the registry so they can look up adapters for their elements or fields.
 */
package co.lorbemex.android;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A registry that maps Java types to {@link JsonAdapter} that can handle them.
 */
public class TypeAdapterRegistry {
    public HashMap<Class<?>, JsonAdapter> adapters;
    public AnnotatedFieldCache config;

    public TypeAdapterRegistry(AnnotatedFieldCache config) {
        this.config = config;
        adapters = new HashMap<>();
        adapters.put(Object.class, new ObjectJsonAdapter());
        // Primitive entries are built with 0, false or '\0', and boxed entries with null.
        adapters.put(int.class, new IntegerJsonAdapter(0));
        adapters.put(long.class, new LongJsonAdapter(0L));
        adapters.put(float.class, new FloatJsonAdapter(0F));
        adapters.put(double.class, new DoubleAdapter(0D));
        adapters.put(boolean.class, new BooleanTypeAdapter(false));
        adapters.put(Integer.class, new IntegerJsonAdapter(null));
        adapters.put(Long.class, new LongJsonAdapter(null));
        adapters.put(Float.class, new FloatJsonAdapter(null));
        adapters.put(Double.class, new DoubleAdapter(null));
        adapters.put(Boolean.class, new BooleanTypeAdapter(null));
        adapters.put(char.class, new CharacterAdapter('\0'));
        adapters.put(Character.class, new CharacterAdapter(null));
        adapters.put(String.class, new JsonStringAdapter());
        adapters.put(Date.class, new DateJsonAdapter());
    }

    public <T> JsonAdapter<T> getAdapter(Class<T> rawType) {
        return getAdapter(new TypeToken<T>(rawType));
    }

    @SuppressWarnings("unchecked")
    public <T> JsonAdapter<T> getAdapter(TypeToken<T> typeToken) {
        // Lookup uses the exact raw class, so a subclass of Date or a custom List misses the table
        // and goes on to the checks below.
        if (adapters.containsKey(typeToken.rawType)) {
            return adapters.get(typeToken.rawType);
        }
        // Checks run in order, so a class that is both a List and a Map gets a ListJsonAdapter.
        if (List.class.isAssignableFrom(typeToken.rawType)) {
            return new ListJsonAdapter(typeToken, this);
        }
        if (Enum.class.isAssignableFrom(typeToken.rawType)) {
            return new EnumJsonAdapter(typeToken);
        }
        if (typeToken.rawType.isArray()) {
            return new ArrayJsonAdapter(typeToken, this);
        }
        if (Map.class.isAssignableFrom(typeToken.rawType)) {
            return new MapJsonAdapter(typeToken, this);
        }

        // Any other type, such as a plain model class, gets a ReflectiveAdapter. Adapters created
        // below the table are never stored, so each call builds a new one.
        return new ReflectiveAdapter<>(typeToken, this, config);
    }
}
