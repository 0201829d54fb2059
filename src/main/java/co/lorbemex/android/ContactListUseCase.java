package co.lorbemex.android;

import java.util.ArrayList;

/**
 * Loads through source and delivers the result through ContactListLoadCallback. Params must be an
 * EmptyRequest and source a CompanyRepository, or the casts throw.
 */
public class ContactListUseCase extends UseCase {
    public final ListenerMarker source;
    public final PhoneNumberStore target;

    public ContactListUseCase(ListenerMarker source, PhoneNumberStore target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void execute(UseCase.RequestValues params) {
        EmptyRequest request = (EmptyRequest) params;
        ((CompanyRepository) source).load(new ContactListLoadCallback(this));
    }

    /**
     * Marker params that carry no data.
     */
    public static final class EmptyRequest implements RequestValues {

    }

    public static final class StringListResponse implements ResponseValues {
        public final ArrayList<String> items;

        public StringListResponse(ArrayList<String> items) {
            this.items = items;
        }
    }
}
