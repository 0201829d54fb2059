package co.lorbemex.android;

import co.lorbemex.android.clean.entity.device.PhoneNumber;

/**
 * Stores the phone number the end user entered; PhoneNumberAction reads it back.
 */
public class SavePhoneNumber extends UseCase<SavePhoneNumber.SavePhoneNumberParams, UseCase.ResponseValues> {
    public final PhoneNumberStore phoneNumberStore;

    public SavePhoneNumber(PhoneNumberStore phoneNumberStore) {
        this.phoneNumberStore = phoneNumberStore;
    }

    @Override
    public void execute(SavePhoneNumberParams params) {
        SessionStoreImpl store = (SessionStoreImpl) phoneNumberStore;
        // Only a number the end user confirmed is kept for the next call.
        if (params.save) {
            store.preferences.edit().putString("phone_number",
                    ((JsonConverter) store.jsonConverter).toJson(params.phoneNumber, PhoneNumber.class)).apply();
        }
    }

    public static final class SavePhoneNumberParams implements UseCase.RequestValues {
        public final PhoneNumber phoneNumber;
        public final boolean save;

        public SavePhoneNumberParams(PhoneNumber phoneNumber, boolean save) {
            this.phoneNumber = phoneNumber;
            this.save = save;
        }
    }
}
