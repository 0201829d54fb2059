/*
 * Listener for a GetEndUserUseCase result. It fills the email presenter's view with the end user's
 * name and email, then refreshes the send button and layout. Errors are ignored.
 */
package co.lorbemex.android;

import android.text.TextUtils;

public class UserInfoCallback implements UseCase.TaskListener {

    public final EmailPresenter presenter;

    public UserInfoCallback(EmailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a GetEndUserResponse or this cast throws.
        GetEndUserUseCase.GetEndUserResponse endUserResponse = (GetEndUserUseCase.GetEndUserResponse) response;

        // Set before the enabled check, so the fetch is recorded even when the view is disabled
        // and nothing is shown.
        presenter.menuFetched = true;

        if (!presenter.view.isEnabled()) {
            return;
        }

        String displayName = endUserResponse.endUser.name;
        // Generated default names are not shown.
        if (displayName.startsWith("Mobile User - ")) {
            displayName = null;
        }
        if (!TextUtils.isEmpty(displayName)) {
            presenter.view.setEndUserName(displayName);
        }

        String contactInfo = endUserResponse.endUser.email;
        if (!TextUtils.isEmpty(contactInfo)) {
            presenter.view.setEndUserEmail(contactInfo);
            // emailValid changes only when an email is present; an empty email leaves the previous
            // value.
            presenter.emailValid = presenter.hasPermission(contactInfo);
        }
        // The send state is recomputed even if neither field was filled.
        presenter.view.setSendEnabled(presenter.isValidToSend());
        presenter.view.updateMessageLayout();
    }

    @Override
    public void onError() {
        // nothing to do.
    }
}
