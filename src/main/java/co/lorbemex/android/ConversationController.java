package co.lorbemex.android;

/**
 * Item callbacks take Call, while isVisible accepts any RequestType. addItemWithAgent supplies the
 * agent at insertion instead of through setAgent.
 */
public interface ConversationController {
    void showBadge(String source, int messageType, String key);

    void setConfig(SessionState sessionState);

    void setAgent(Agent agent);

    void setTitle(String label);

    void setSubtitle(String subtitle);

    void setVisible(boolean value);

    void onItemFocused(Call item);

    void onItemUpdated(Call item);

    void onItemRemoved(Call item);

    void onItemShown(Call item);

    void onItemHidden(Call item);

    void onItemSelected(Call item);

    void onItemClosed(Call item);

    void onItemOpened(Call item);

    boolean isVisible(RequestType item);

    void addItem(Call item);

    void addItemWithAgent(Call item, Agent agent);

    void setEnabled(boolean value);

    void setCount(int number);

    void clear();

    void removeItem(Call item);
}
