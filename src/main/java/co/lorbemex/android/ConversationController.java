package co.lorbemex.android;

/**
 * Item callbacks take Call2, while isVisible accepts any RequestType. addItemWithAgent supplies the
 * agent at insertion instead of through setAgent.
 */
public interface ConversationController {
    void showBadge(String source, int messageType, String key);

    void setConfig(SessionState sessionState);

    void setAgent(Agent agent);

    void setTitle(String label);

    void setSubtitle(String subtitle);

    void setVisible(boolean value);

    void onItemFocused(Call2 item);

    void onItemUpdated(Call2 item);

    void onItemRemoved(Call2 item);

    void onItemShown(Call2 item);

    void onItemHidden(Call2 item);

    void onItemSelected(Call2 item);

    void onItemClosed(Call2 item);

    void onItemOpened(Call2 item);

    boolean isVisible(RequestType item);

    void addItem(Call2 item);

    void addItemWithAgent(Call2 item, Agent agent);

    void setEnabled(boolean value);

    void setCount(int number);

    void clear();

    void removeItem(Call2 item);
}
