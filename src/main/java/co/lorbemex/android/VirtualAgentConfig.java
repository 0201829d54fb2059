package co.lorbemex.android;

import com.google.gson.annotations.SerializedName;

/**
 * The class describing the settings of the virtual agent.
 */
public final class VirtualAgentConfig {

    /**
     * Read from the JSON key allow_skip_virtual_agent.
     */
    @SerializedName("allow_skip_virtual_agent")
    public boolean allowSkipVirtualAgent;
}
