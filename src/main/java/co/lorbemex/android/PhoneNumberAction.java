/*
 * Use case that reads the stored phone number. It casts its store to SessionStoreImpl, reads the
 * "phone_number" JSON string from that store's preferences, parses it into PhoneNumber, and
 * reports success only when the number is complete.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.device.PhoneNumber;

public class PhoneNumberAction extends UseCase {
    public final PhoneNumberStore phoneNumberStore;

    public PhoneNumberAction(PhoneNumberStore phoneNumberStore) {
        this.phoneNumberStore = phoneNumberStore;
    }

    @Override
    public void execute(UseCase.RequestValues params) {
        // The request must be a GetPhoneNumberParams; any other type throws ClassCastException.
        GetPhoneNumberParams getPhoneNumberParams = (GetPhoneNumberParams) params;
        // The store must be a SessionStoreImpl, or this cast throws ClassCastException.
        SessionStoreImpl sessionStore = (SessionStoreImpl) this.phoneNumberStore;
        // A missing key yields null, which is what gets passed to fromJson.
        String phoneNumberJson = sessionStore.preferences.getString("phone_number", null);
        PhoneNumber phoneNumber = ((JsonConverter) sessionStore.jsonConverter).fromJson(phoneNumberJson, PhoneNumber.class);
        // A null parse result and an incomplete number both end in onError without any detail.
        if (phoneNumber != null && phoneNumber.isComplete()) {
            this.callback.onSuccess(new PhoneNumberResult(phoneNumber));
        } else {
            this.callback.onError();
        }
    }

    /**
     * Carries no fields; the stored value is the only input.
     */
    public static final class GetPhoneNumberParams implements UseCase.RequestValues {
    }

    public static final class PhoneNumberResult implements UseCase.ResponseValues {
        public final PhoneNumber phoneNumber;

        public PhoneNumberResult(PhoneNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
