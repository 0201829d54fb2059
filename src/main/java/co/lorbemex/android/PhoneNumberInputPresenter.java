package co.lorbemex.android;

import android.text.Editable;

/**
 * The phone-number screens' presenter: what their buttons, input and dialogs ask of it.
 */
public interface PhoneNumberInputPresenter extends Startable {
    void onViewDetached();

    void scheduleCall();

    void onRegionSelected(String regionCode);

    void onSubmit();

    void onPhoneNumberTextChanged(Editable editable);

    void onRecordingPermissionResult(boolean granted);
}
