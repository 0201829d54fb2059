/*
 * Bridges a Company load to ContactListUseCase: its callback gets either the filtered list or the
 * unchanged error.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.company.Language;

import java.util.ArrayList;

/**
 * Hands the loaded company's enabled language codes to the use case's callback.
 */
public class ContactListLoadCallback implements LoadCallback<Company> {
    public final ContactListUseCase useCase;

    public ContactListLoadCallback(ContactListUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public void onSuccess(Company company) {
        ArrayList<String> items = new ArrayList<>();
        // Order is kept and disabled entries are skipped. Options en (on), fr (off), de (on) give
        // [en, de], and none enabled still succeeds with an empty list.
        for (Language language : company.getOptions()) {
            if (language.enabled) {
                items.add(language.language);
            }
        }
        useCase.callback.onSuccess(new ContactListUseCase.StringListResponse(items));
    }

    @Override
    public void onError() {
        useCase.callback.onError();
    }
}
