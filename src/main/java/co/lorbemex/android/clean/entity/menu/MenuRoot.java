/*
 * Gson-mapped top of the menu tree, holding the root menus and a flag from "dap"; getMenus returns
 * a new empty array when the menus field is null.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import com.google.gson.annotations.SerializedName;


public class MenuRoot {

    @SerializedName("menus")
    public Menu[] menus;

    @SerializedName("dap")
    public boolean isDirectAccess;

    @Keep
    public MenuRoot() {

    }

    @NonNull
    public Menu[] getMenus() {
        return menus == null ? new Menu[0] : menus;
    }

    public MenuRoot(Menu[] menus, boolean isDirectAccess) {
        this.menus = menus;
        this.isDirectAccess = isDirectAccess;
    }
}
