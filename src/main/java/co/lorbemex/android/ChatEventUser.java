package co.lorbemex.android;

/**
 * The menu a support session runs in, as the SDK's events report it.
 */
public class ChatEventUser {
    public final String menuId;
    public final String menuName;
    public final String menuPath;
    public final String menuKey;

    public ChatEventUser(String menuId, String menuName, String menuPath, String menuKey) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuPath = menuPath;
        this.menuKey = menuKey;
    }
}
