package co.lorbemex.android;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The serialized fields of one class and their JSON names, as parallel lists (both null when the
 * class has none).
 */
public class ReflectionFields {
    public ArrayList<Field> fields;
    public ArrayList<String> names;
}
