package com.raltatia.widget;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * A cache for fonts, loaded as needed.
 * Not thread-safe.
 * @see Typeface
 */
public abstract class TypefaceCache {

    private static HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Loads each font name and style once and returns the same instance afterwards. The cache is
     * static, entries are never removed, and it has no locking.
     */
    public static Typeface create(String fontName, int style) {
        String key = "system/" + fontName + "/" + style;

        if (cache.containsKey(key)) {
            return cache.get(key);
        }

        Typeface typeface = Typeface.create(fontName, style);
        cache.put(key, typeface);
        return typeface;
    }
}
