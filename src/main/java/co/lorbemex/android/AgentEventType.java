/*
 * Lists three agent event kinds, each carrying its string form in value.
 */
package co.lorbemex.android;

public enum AgentEventType {

    AgentRequest("agentRequest"),
    Transferred("transferred"),
    Barged("barge");

    public final String value;

    AgentEventType(String value) {
        this.value = value;
    }
}
