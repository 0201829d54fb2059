/*
 * Runs the language picker dialog: it builds a LanguagePickerPresenter in onCreate, passing this
 * view and any selected code restored from saved state, and starts it on each resume. When the
 * presenter calls showLanguages, the codes are sorted by their display names in the current locale
 * and loaded into the picker. A picker selection updates both selectedLanguage and the presenter's
 * selectedLanguageCode. Next copies that code into savedLanguageCode and runs the save task
 * through the presenter's executor with a LanguageSaveCallback. selectedLanguage is saved in the
 * instance-state bundle so the choice survives recreation.
 */
package co.lorbemex.android.clean.presentation.language;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.LanguageSaveCallback;
import co.lorbemex.android.AppConfig;
import co.lorbemex.android.LanguagePickerPresenter;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.ListenerMarker;
import co.lorbemex.android.RequestHandler;
import co.lorbemex.android.DesignUtil;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.ContactListUseCase;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.PhoneNumberStore;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.ApiService;
import co.lorbemex.android.UjetUtils;
import co.lorbemex.android.TaskRunner;
import co.lorbemex.android.SaveLanguageTask;
import co.lorbemex.android.LanguagePresenter;
import co.lorbemex.android.LanguagePickerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LanguageDialogFragment extends BaseDialogFragment implements LanguagePickerView {

    /**
     * After populateLanguages, languageCodes and languageNames are parallel and share the same
     * sorted order, so a picker index maps straight into languageCodes.
     */
    public List<String> languageCodes;
    public List<String> languageNames;
    /**
     * Built once, on first use, from the parallel language resource arrays, then reused on later
     * calls.
     */
    public HashMap<String, String> codeToName;
    public Picker picker;
    public String selectedLanguage;

    public LanguagePresenter presenter;

    @Keep
    public LanguageDialogFragment() {
    }

    @Override
    public boolean isEnabled() {
        return isAdded();
    }

    @Override
    public void showLanguages(List<String> languageCodes, String currentLanguageCode) {
        populateLanguages(languageCodes);

        // indexOf searches the sorted list, so the index matches the picker rows; an unknown
        // current code gives -1 and falls back to row 0, the first name alphabetically.
        int initialItem = this.languageCodes.indexOf(currentLanguageCode);

        if (initialItem == -1) {
            // NOTE: currentLanguageCode may be not valid option.
            initialItem = 0;
        }

        PickerSettings.Builder settingsBuilder = new PickerSettings.Builder();
        settingsBuilder.items = languageNames;
        settingsBuilder.selectedIndex = initialItem;
        settingsBuilder.color = getPresenter().getPrimaryColor();

        picker.setSettings(new PickerSettings(settingsBuilder));

        UjetUtils.applyBackgroundTint(getPresenter(), picker);
    }

    /**
     * Both lists are replaced on each call, and the input is copied before sorting so the caller's
     * list is left as it was.
     */
    public final void populateLanguages(List<String> languageCodes) {
        languageNames = new ArrayList<>();
        this.languageCodes = new ArrayList<>();
        this.languageCodes.addAll(languageCodes);

        // Populate code to name vars.
        if (codeToName == null) {
            String[] codes = getResources().getStringArray(R.array.ujet_language_codes);
            String[] names = getResources().getStringArray(R.array.ujet_language_names);

            codeToName = new HashMap<>();

            for (int i = 0; i < codes.length; i++) {
                // Assumes names has at least as many entries as codes; a duplicate code keeps the
                // name that comes last.
                codeToName.put(codes[i], names[i]);
            }
        }

        Collator collator = Collator.getInstance(UjetUtils.getCurrentLocale(getActivity()));
        // The sort is by display name rather than by code, using the current locale's collation,
        // so the order follows the user's alphabet.
        Collections.sort(this.languageCodes, (first, second) ->
                compareLanguages(collator, first, second));

        for (String languageCode : this.languageCodes) {
            this.languageNames.add(codeToName.get(languageCode));
        }
    }

    private int compareLanguages(Collator collator, String lang1, String lang2) {
        return collator.compare(codeToName.get(lang1), codeToName.get(lang2));
    }

    @Override
    public void onLanguageSelected(String languageCode) {
        FragmentActivity activity = getActivity();
        // Nothing happens once the fragment is detached, and hosts that are not a BaseActivity are
        // ignored below.
        if (activity == null) {
            return;
        }

        if (activity instanceof BaseActivity) {
            // Apply the chosen locale to the hosting activity.
            ((BaseActivity) activity).applyLocale(languageCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation there is no bundle and the selection starts as null; after recreation
        // the code saved in onSaveInstanceState is restored and handed to the presenter.
        selectedLanguage = savedInstanceState != null ?
                savedInstanceState.getString("SELECTED_LANGUAGE_INDEX_KEY", null) : null;

        LocalRepository localRepository =
                LocalRepository.getInstance(getActivity(), AppConfig.INSTANCE);
        TaskRunner taskRunner = ServiceLocator.provideExecutor();
        FragmentActivity activity = getActivity();
        ListenerMarker listenerMarker =
                ServiceLocator.createPhoneNumberStore(activity);
        PhoneNumberStore sessionStore =
                ServiceLocator.createSessionStore(activity);
        ContactListUseCase contactListUseCase = new ContactListUseCase(listenerMarker, sessionStore);
        RequestHandler requestHandler = ServiceLocator.createCallSession(getActivity());
        ApiService photoRepository = ServiceLocator.createPhotoRepository(getActivity());
        SaveLanguageTask saveLanguageTask = new SaveLanguageTask(photoRepository);

        // The presenter receives this fragment as its view; later code casts it to
        // LanguagePickerPresenter, so it must stay that type.
        presenter = new LanguagePickerPresenter(
                localRepository,
                taskRunner,
                contactListUseCase,
                requestHandler,
                saveLanguageTask,
                this,
                selectedLanguage
        );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder dialogBuilder = createRouter();

        dialogBuilder.contentHeight = R.layout.ujet_dialog_single_choice;
        DialogBuilder titledBuilder = dialogBuilder.setMessage(R.string.ujet_language_selection_title);
        titledBuilder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The value is the smaller of screen height minus the top margin and 366 dp: on a 1920 px
        // screen with a 48 px margin at density 3 that is min(1872, 1098) = 1098 px.
        titledBuilder.contentType = (int) Math.min(
                DesignUtil.getDisplayMetrics(getActivity()).heightPixels - (int) getResources().getDimension(R.dimen.ujet_dialog_top_margin),
                DesignUtil.dpToPx(getActivity(), 366.0F));
        // Anchors the dialog to the bottom edge, centered horizontally.
        titledBuilder.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        Dialog dialog = titledBuilder.setTitleVisible(true).createDialog();

        TextView description = (TextView) dialog.findViewById(R.id.description);
        description.setTextColor(getPresenter().getDescriptionTextColor());

        TextView informationText = (TextView) dialog.findViewById(R.id.information_text);
        informationText.setTextColor(getPresenter().getDescriptionTextColor());

        picker = (Picker) dialog.findViewById(R.id.picker);
        // The single-index callback forwards to the three-argument one, so both paths update the
        // selection the same way.
        picker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
            @Override
            public void onItemPicked(int index) {
                onItemPicked(-1, index, null);
            }

            @Override
            public void onItemPicked(int oldIndex, int newIndex, String value) {
                // The fragment's copy goes into saved state, and the presenter's copy is what Next
                // saves, so both must be set.
                selectedLanguage = languageCodes.get(newIndex);
                ((LanguagePickerPresenter) presenter).selectedLanguageCode = languageCodes.get(newIndex);
            }
        });

        FancyButton nextButton = (FancyButton) dialog.findViewById(R.id.next_button);
        UjetUtils.stylePrimaryButton(getPresenter(), nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePickerPresenter languagePresenter = (LanguagePickerPresenter) presenter;
                // The chained assignment records the selection as the saved code and then runs the
                // save task for that same code.
                String languageCode = languagePresenter.savedLanguageCode = languagePresenter.selectedLanguageCode;
                languagePresenter.executor.runWithCallback(
                        languagePresenter.saveLanguage,
                        new SaveLanguageTask.SaveLanguageParams(languageCode),
                        new LanguageSaveCallback(languagePresenter));
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back.
        outState.putString("SELECTED_LANGUAGE_INDEX_KEY", selectedLanguage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // picker is null after this, so showLanguages must only run while the dialog view exists.
        picker = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((LanguagePickerPresenter) presenter).start();
    }

    @Override
    public void navigateBack() {
        // Going back simply dismisses this dialog.
        dismiss();
    }
}
