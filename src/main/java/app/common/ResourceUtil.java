/*
 * Looks up a framework android:id resource by name through the system Resources; an unknown name
 * yields 0.
 */
package app.common;

import android.content.res.Resources;

public class ResourceUtil {
    public static int getIdentifierId(String name) {
        Resources resources = Resources.getSystem();
        String defType = "id";
        String defPackage = "android";
        return resources.getIdentifier(name, defType, defPackage);
    }
}
