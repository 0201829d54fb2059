/*
 * Display contract for a chat screen, with enable state inherited from Enableable. Callers push
 * progress, messages, titles and visibility into it and close it with finish.
 */
package co.lorbemex.android;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ChatActivityView extends Enableable {
    void showProgress();

    void hideProgress();

    void showErrorCode(int code, String message);

    void showStatus(String message);

    void showSubtitle(String message);

    void showWarning(String message);

    /**
     * callback is a Kotlin Function0 returning Unit, which Java callers run through invoke().
     */
    void requestAction(String title, String body,
                       Function0<Unit> callback);

    void setVisible(boolean value);

    void setTitle(String message);

    void resetView();

    void setActionEnabled(boolean value);

    void finish();
}
