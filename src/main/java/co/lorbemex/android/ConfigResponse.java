/*
 * Gson-mapped configuration payload whose subclasses each supply getUrlPath. The menu helpers
 * treat the menus array as an ordered path: the last entry gives the id and name, and all names
 * together form a display path. Each helper returns a neutral value (0 or an empty string) when
 * menus is null or empty.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public abstract class ConfigResponse {

    /**
     * The order of this array matters, because the helpers below read its last element as the
     * final step.
     */
    @SerializedName("menus")
    public co.lorbemex.android.clean.entity.menu.Menu[] menus;

    @SerializedName("csat_settings")
    public CsatSetting csatSetting;

    @SerializedName("lang")
    public String language;

    @SerializedName("id")
    public int id;

    @SerializedName("virtual_agent")
    public CallSession virtualAgent;

    @SerializedName("device")
    public DeviceRegistrationBody device;

    @SerializedName("agent")
    public Agent agent;

    @SerializedName("end_user")
    public EndUser endUser;

    public abstract String getUrlPath();

    /**
     * Creates CsatSetting(true) on first use when the response had none, and caches it. Later
     * calls return that same object, never null.
     */
    public CsatSetting getCsatSetting() {
        if (csatSetting == null) {
            csatSetting = new CsatSetting(true);
        }
        return csatSetting;
    }

    public int getLastMenuId() {
        // Returns 0 for a null or empty array, otherwise the id of the final element.
        if (menus == null || menus.length == 0) {
            return 0;
        }
        return menus[menus.length - 1].id;
    }

    public String getLastMenuName() {
        // Returns an empty string rather than null when there are no menus. A null name on the
        // last menu is still returned as null.
        if (menus == null || menus.length == 0) {
            return "";
        }
        return menus[menus.length - 1].name;
    }

    public String getMenuPath() {
        if (menus == null || menus.length == 0) {
            return "";
        }
        // Concatenate names
        ArrayList<String> names = new ArrayList<>();
        for (co.lorbemex.android.clean.entity.menu.Menu item : menus) {
            names.add(item.name);
        }
        return UjetUtils.joinWithSeparator(names, " / ");
    }
}
