package co.lorbemex.android.libs.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link Picker} shows: its items, the item at the centre, and the accent colour of the
 * centre band.
 */
public class PickerSettings {

    public final List<String> items;
    public final int selectedIndex;
    public final int color;

    public PickerSettings(Builder builder) {
        this.items = builder.items != null ? builder.items : new ArrayList<String>();
        this.selectedIndex = builder.selectedIndex;
        this.color = builder.accentColor != 0 ? builder.accentColor : builder.color;
    }

    public static class Builder {
        public List<String> items;
        public int selectedIndex = -1;
        public int accentColor;
        public int color;
    }
}
