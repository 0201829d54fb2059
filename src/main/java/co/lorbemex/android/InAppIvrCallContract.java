/*
 * Contract for an in-app IVR call screen. It shows with arguments, starts a call whose string
 * result arrives through a LoadCallback, dismisses, and returns its arguments.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.util.Map;

public interface InAppIvrCallContract {
    void show(InAppIvrCallArgs args);

    void startIvrCall(String phoneNumber,
                             String menuName,
                             int menuId,
                             String language,
                             Map<String, Map<String, Object>> customData,
                             LoadCallback<String> callback);

    void dismiss();

    InAppIvrCallArgs getArgs();
}
