package co.lorbemex.android;

public class DeflectionData {
    /**
     * Each cn_2 value names the JSON key for its field.
     */
    @cn_2("menu_id")
    public int menuId;

    @cn_2("deflection_type")
    public String deflectionType;
}
