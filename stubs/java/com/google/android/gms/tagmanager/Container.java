/*
 * Registered callbacks are only stored, never run, unlike Tag Manager's containers.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/** Stand-in (see TagManager): keeps the function-call tag callbacks registered by name. */
public class Container {
    public interface FunctionCallTagCallback {
        void execute(String functionName, Map<String, Object> parameters);
    }

    private final String containerId;
    private final Map<String, FunctionCallTagCallback> callbacks = new HashMap<>();

    Container(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        callbacks.put(customTagName, callback);
    }
}
