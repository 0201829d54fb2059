/*
 * Lists the VoIP providers, each with a settings key and a class name whose presence on the
 * classpath marks it available. pickAvailable first collects the available providers by trying
 * Class.forName on each class name. It then walks the given keys in order and returns the first
 * provider that is in that set, or null.
 */
package co.lorbemex.android;

import java.util.ArrayList;

public enum VoipProvider {
    Twilio("voip_provider_twilio", "com.twilio.voice.Voice"),
    Tokbox("voip_provider_tokbox", "com.opentok.android.Session");

    public final String key;
    public final String className;

    VoipProvider(String key, String className) {
        this.key = key;
        this.className = className;
    }

    public String getKey() {
        return key;
    }

    public static VoipProvider pickAvailable(String[] keys) {
        ArrayList<VoipProvider> availableProviders = new ArrayList<>();
        for (VoipProvider provider : VoipProvider.values()) {
            boolean exists = false;
            // Tokbox is never treated as available
            if (provider != Tokbox) {
                try {
                    Class.forName(provider.className);
                    exists = true;
                } catch (ClassNotFoundException ignored) {
                    // no op
                }
            }
            if (exists) {
                availableProviders.add(provider);
            } else {
                Logger.debug("Not exists %s", provider.className);
            }
        }
        VoipProvider[] availableProviderArr = availableProviders.toArray(new VoipProvider[0]);
        // Key order sets priority: with keys {x, y} where only y's provider is available, y's
        // provider is returned. An unknown key maps to null, which never matches because the list
        // holds only real constants.
        for (String providerKey : keys) {
            VoipProvider provider = VoipProvider.fromKey(providerKey);
            int idx = -1;
            if (availableProviderArr != null)
                for (int i = 0; i < availableProviderArr.length; i++) {
                    if ((availableProviderArr[i] == null && provider == null)
                            || (availableProviderArr[i] != null && availableProviderArr[i].equals(provider))) {
                        idx = i;
                        break;
                    }
                }
            if (idx != -1) return provider;
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on key, and null when nothing matches.
     */
    public static VoipProvider fromKey(String key) {
        for (VoipProvider provider : values()) {
            if (provider.key.equals(key)) {
                return provider;
            }
        }

        return null;
    }
}
