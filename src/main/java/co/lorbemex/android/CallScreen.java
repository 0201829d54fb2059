/*
 * View contract for a call screen: it can be asked for the queue position, and it can show
 * connecting, an agent with queue, message or status, the wait time, mute, ended and disconnected
 * states.
 */
package co.lorbemex.android;

public interface CallScreen extends BaseCallView {
    int getQueuePosition();

    void showConnecting();

    void showAgent(Agent agent);

    void showAgentPosition(Agent agent, int queuePosition);

    void showAgentWithMessage(Agent agent, int qp, String message, boolean animate);

    void showAgentStatus(Agent agent, int qp, boolean animate);

    void setWaitTime(int maxTime);

    void showEnded();

    void setMuted(boolean mute);

    void showDisconnected();
}
