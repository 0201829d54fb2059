/*
 * View contract for a conversation screen, with enable state from Enableable. It covers busy and
 * loading state, notices and errors, and input control, plus rendering messages, item lists,
 * attachments and menus.
 */
package co.lorbemex.android;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public interface ConversationView extends Enableable {
    void setBusy(boolean busy);

    void showNotice(String message, String subtitle);

    void showError(String message);

    void setInputEnabled(boolean value);

    void showMessage(RequestType item, boolean clicked);

    void showAttachments(ArrayList<Uri> items, String source);

    /**
     * Accepts a list of any RequestType subtype, so callers can pass their typed lists directly.
     */
    void showItems(List<? extends RequestType> items);

    void showMenuUpdate(int menuId, String data);

    void hideKeyboard();

    void showMenu(int menuId, String lang);

    void showLoading();
}
