/*
 * View contract for showing language choices, applying a selected language and navigating back.
 */
package co.lorbemex.android;

import java.util.List;

public interface LanguagePickerView extends BaseCallView {
    void showLanguages(List<String> languageCodes, String defaultLanguageCode);

    void onLanguageSelected(String languageCode);

    void navigateBack();
}
