package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

public class DeflectionData {
    /**
     * Each SerializedName value names the JSON key for its field.
     */
    @SerializedName("menu_id")
    public int menuId;

    @SerializedName("deflection_type")
    public String deflectionType;
}
