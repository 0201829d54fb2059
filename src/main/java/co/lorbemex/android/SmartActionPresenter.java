package co.lorbemex.android;

import co.lorbemex.android.data.LocalRepository;

/**
 * A text smart action being sent: the API and repository TextSendCallback reports its status with,
 * and whether a send is in progress.
 */
public class SmartActionPresenter {
    public final ApiManager context;
    public final LocalRepository actionData;
    public boolean sending;

    public SmartActionPresenter(ApiManager context, LocalRepository actionData) {
        this.context = context;
        this.actionData = actionData;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }
}
