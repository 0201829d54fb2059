package co.lorbemex.android;

/**
 * The class describing the settings of the virtual agent.
 */
public final class VirtualAgentConfig {

    /**
     * Read from the JSON key allow_skip_virtual_agent.
     */
    @JsonName("allow_skip_virtual_agent")
    public boolean allowSkipVirtualAgent;
}
