/*
 * Stand-in for the LaunchDarkly Android client SDK's LDClient (the SDK is not served by Maven
 * Central, and the flag service is not reachable). It keeps the flag values of the current user in
 * memory; an unset flag gives the caller's default, as the real client does when it has no value.
 * The flag service's store is a plain file that the system property launchdarkly.flags names, one
 * flag a line, "flag-key=value" (the value as JSON: true, 3, "text", {...}; other text is a string);
 * with no file named, no flag is set. The client reads the file again when it changes (the
 * service's stream). update() is where a flag value arrives (the service's push in the real SDK); it
 * notifies the registered listeners.
 */
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.EvaluationDetail;
import com.launchdarkly.sdk.EvaluationReason;
import com.launchdarkly.sdk.LDUser;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.LDValueType;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class LDClient {
    private static volatile LDClient instance;

    private final LDConfig config;
    private volatile LDUser user;
    private final Map<String, LDValue> flags = new ConcurrentHashMap<>();
    private final Map<String, List<FeatureFlagChangeListener>> listeners = new HashMap<>();
    /** The flags file last read (its path, time and size), and the flags it set. */
    private String fileRead = "";
    private Set<String> fileFlags = new HashSet<>();

    /** The system property that names the flags file. */
    public static final String FLAGS_FILE = "launchdarkly.flags";

    private LDClient(LDConfig config, LDUser user) {
        this.config = config;
        this.user = user;
    }

    public static synchronized LDClient init(Application application, LDConfig config, LDUser user,
                                             int startWaitSeconds) {
        if (instance == null) {
            instance = new LDClient(config, user);
        } else {
            instance.identify(user);
        }
        return instance;
    }

    public static LDClient get() throws LaunchDarklyException {
        LDClient client = instance;
        if (client == null) {
            throw new LaunchDarklyException("LDClient.get() was called before init()!");
        }
        return client;
    }

    public boolean isInitialized() {
        return true;
    }

    public Future<Void> identify(LDUser user) {
        this.user = user;
        return CompletableFuture.completedFuture(null);
    }

    /** A flag value arriving for the current user (null: the flag is deleted); listeners of the flag are told. */
    public void update(String flagKey, LDValue value) {
        if (value == null) {
            flags.remove(flagKey);
        } else {
            flags.put(flagKey, value);
        }
        List<FeatureFlagChangeListener> toNotify;
        synchronized (listeners) {
            List<FeatureFlagChangeListener> list = listeners.get(flagKey);
            toNotify = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (FeatureFlagChangeListener listener : toNotify) {
            listener.onFeatureFlagChange(flagKey);
        }
    }

    /** Takes the flags file's values when the file named, or the file itself, has changed. */
    private void sync() {
        String path = System.getProperty(FLAGS_FILE, "");
        File file = new File(path);
        String seen = path.isEmpty() ? "" : path + ' ' + file.lastModified() + ' ' + file.length();
        Properties read = new Properties();
        Set<String> before;
        synchronized (this) {
            if (seen.equals(fileRead)) return;
            if (!path.isEmpty()) {
                try (Reader reader = new FileReader(file)) {
                    read.load(reader);
                } catch (IOException e) {
                    throw new UncheckedIOException("flags file " + path, e);
                }
            }
            fileRead = seen;
            before = fileFlags;
            fileFlags = read.stringPropertyNames();
        }
        for (String key : before) {
            if (!read.containsKey(key)) update(key, null);
        }
        for (String key : read.stringPropertyNames()) {
            String text = read.getProperty(key).trim();
            LDValue value;
            try {
                value = LDValue.parse(text);
            } catch (RuntimeException notJson) {
                value = LDValue.of(text);
            }
            update(key, value);
        }
    }

    public Map<String, LDValue> allFlags() {
        sync();
        return new HashMap<>(flags);
    }

    public void registerFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        synchronized (listeners) {
            listeners.computeIfAbsent(flagKey, k -> new ArrayList<>()).add(listener);
        }
    }

    private LDValue value(String flagKey, LDValueType type) {
        sync();
        LDValue value = flags.get(flagKey);
        return value != null && value.getType() == type ? value : null;
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        LDValue value = value(flagKey, LDValueType.BOOLEAN);
        return value != null ? value.booleanValue() : defaultValue;
    }

    public int intVariation(String flagKey, int defaultValue) {
        LDValue value = value(flagKey, LDValueType.NUMBER);
        return value != null ? value.intValue() : defaultValue;
    }

    public double doubleVariation(String flagKey, double defaultValue) {
        LDValue value = value(flagKey, LDValueType.NUMBER);
        return value != null ? value.doubleValue() : defaultValue;
    }

    public String stringVariation(String flagKey, String defaultValue) {
        LDValue value = value(flagKey, LDValueType.STRING);
        return value != null ? value.stringValue() : defaultValue;
    }

    public LDValue jsonValueVariation(String flagKey, LDValue defaultValue) {
        sync();
        LDValue value = flags.get(flagKey);
        return value != null ? value : defaultValue;
    }

    private static <T> EvaluationDetail<T> detail(boolean found, T value) {
        return found
                ? EvaluationDetail.fromValue(value, 0, EvaluationReason.fallthrough())
                : EvaluationDetail.fromValue(value, EvaluationDetail.NO_VARIATION,
                        EvaluationReason.error(EvaluationReason.ErrorKind.FLAG_NOT_FOUND));
    }

    public EvaluationDetail<Boolean> boolVariationDetail(String flagKey, boolean defaultValue) {
        return detail(value(flagKey, LDValueType.BOOLEAN) != null, boolVariation(flagKey, defaultValue));
    }

    public EvaluationDetail<Double> doubleVariationDetail(String flagKey, double defaultValue) {
        return detail(value(flagKey, LDValueType.NUMBER) != null, doubleVariation(flagKey, defaultValue));
    }

    public EvaluationDetail<String> stringVariationDetail(String flagKey, String defaultValue) {
        return detail(value(flagKey, LDValueType.STRING) != null, stringVariation(flagKey, defaultValue));
    }

    public EvaluationDetail<LDValue> jsonValueVariationDetail(String flagKey, LDValue defaultValue) {
        LDValue value = jsonValueVariation(flagKey, defaultValue);
        return detail(flags.containsKey(flagKey), value);
    }
}
