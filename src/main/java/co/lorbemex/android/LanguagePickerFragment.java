/*
 * Shows a picker of language codes sorted by their localized display names and saves the user's
 * choice. onCreate builds a LanguagePickerPresenter from ServiceLocator dependencies and any saved
 * selection, and onResume starts it. showLanguages fills the picker from a list of codes. Each
 * pick is written both to selectedLanguage and to the presenter's selectedLanguageCode, and the
 * Next button saves that code through the presenter's task runner.
 */
package co.lorbemex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.picker.Picker;
import co.lorbemex.android.libs.picker.PickerSettings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LanguagePickerFragment extends UjetBaseFragment implements LanguagePickerView {

    /**
     * Bundle key under which the selected language code string, not an index, is saved and
     * restored.
     */
    private static final String SELECTED_LANGUAGE_INDEX_KEY = "SELECTED_LANGUAGE_INDEX_KEY";

    public Picker picker;
    public List<String> languageNames;
    public List<String> languageCodes;
    public LanguagePresenter presenter;

    /**
     * Map from code to display name, built once from two parallel string-array resources and
     * reused on later calls.
     */
    public HashMap<String, String> nameByCode;

    /**
     * Code of the latest pick; saved with the instance state and handed to the presenter in
     * onCreate.
     */
    public String selectedLanguage;

    @Override
    public boolean isEnabled() {
        return isAdded();
    }

    @Override
    public void showLanguages(List<String> languageCodes, String defaultLanguageCode) {
        populateLanguages(languageCodes);
        // The index is looked up after sorting, so it matches the sorted names given to the
        // picker. For example, codes [fr, en] with default de give -1, so index 0, the first name
        // in sorted order, is preselected.
        int selectedIndex = this.languageCodes.indexOf(defaultLanguageCode);
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        Picker mn = picker;
        PickerSettings.Builder msb = new PickerSettings.Builder();
        msb.items = languageNames;
        msb.selectedIndex = selectedIndex;
        msb.accentColor = getSettingsManager().getAccentColor();
        PickerSettings pickerSettings = new PickerSettings(msb);
        mn.setSettings(pickerSettings);

        UjetUtils.stylePicker(getSettingsManager(), picker);
    }

    /**
     * Copies the incoming list so the sort leaves the caller's list untouched; afterwards
     * languageNames.get(i) is the name of languageCodes.get(i).
     */
    public final void populateLanguages(List<String> languageCodes) {
        languageNames = new ArrayList<>();
        this.languageCodes = new ArrayList<>();
        this.languageCodes.addAll(languageCodes);

        if (nameByCode == null) {
            // The names array must be at least as long as the codes array, or the loop throws
            // ArrayIndexOutOfBoundsException; a repeated code keeps the last name put for it.
            String[] codes = getResources().getStringArray(R.array.ujet_language_codes);
            String[] names = getResources().getStringArray(R.array.ujet_language_names);
            nameByCode = new HashMap<>();
            for (int i = 0; i < codes.length; i++) {
                nameByCode.put(codes[i], names[i]);
            }
        }

        // Sort the codes by their display names in the current locale
        final Collator collator = Collator.getInstance(UjetUtils.getCurrentLocale(getActivity()));
        Collections.sort(this.languageCodes, (lhs, rhs) -> collator.compare(nameByCode.get(lhs), nameByCode.get(rhs)));

        for (String languageCode : this.languageCodes) {
            // Names are added after the sort, so both lists share one order; a code missing from
            // the resource arrays gets a null name.
            languageNames.add(nameByCode.get(languageCode));
        }
    }

    @Override
    public void onLanguageSelected(String languageCode) {
        // Returns quietly when the fragment is not attached to an activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Only a BaseActivity host applies the locale; any other activity ignores the selection.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).applyLocale(languageCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null on first creation; after recreation it holds the code saved in onSaveInstanceState,
        // so the presenter can restore the previous pick.
        selectedLanguage = savedInstanceState != null ? savedInstanceState.getString(SELECTED_LANGUAGE_INDEX_KEY, null) : null;

        // The dependencies are built on every onCreate, so a recreated fragment gets a new
        // presenter.
        final LocalRepository repository = LocalRepository.getInstance(getContext(), AppConfig.INSTANCE);
        TaskRunner executor = ServiceLocator.provideExecutor();
        FragmentActivity activity = getActivity();
        ListenerMarker callSession = ServiceLocator.createPhoneNumberStore(activity);
        PhoneNumberStore phoneNumberRepository = ServiceLocator.createSessionStore(activity);
        ContactListUseCase contactListUseCaseListener = new ContactListUseCase(callSession, phoneNumberRepository);
        RequestHandler apiManager = ServiceLocator.createCallSession(getActivity());
        ApiService apiService = ServiceLocator.createPhotoRepository(getActivity());
        SaveLanguageTask saveLanguageTask = new SaveLanguageTask(apiService);

        // Later methods cast presenter to LanguagePickerPresenter, so this assignment must keep
        // that concrete type.
        presenter = new LanguagePickerPresenter(
                repository,
                executor,
                contactListUseCaseListener, apiManager, saveLanguageTask, this, selectedLanguage
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false);

        UjetUtils.applyBackground(getSettingsManager(), view);

        picker = view.findViewById(R.id.picker);
        picker.setOnClickItemPickerListener(new Picker.OnClickItemPickerListener() {
            @Override
            public void onItemPicked(int which, int position, String newValue) {
                // position indexes the sorted languageCodes, which line up with the names given to
                // the picker; both overloads store the same code in the fragment and in the
                // presenter.
                selectedLanguage = languageCodes.get(position);
                ((LanguagePickerPresenter) presenter).selectedLanguageCode = languageCodes.get(position);
            }

            @Override
            public void onItemPicked(int position) {
                selectedLanguage = languageCodes.get(position);
                ((LanguagePickerPresenter) presenter).selectedLanguageCode = languageCodes.get(position);
            }
        });

        TextView titleView = view.findViewById(R.id.title_view);
        UjetUtils.applyTypeface(getSettingsManager(), titleView);
        titleView.setTextColor(getSettingsManager().getTitleColor());
        titleView.setText(getString(R.string.ujet_language_title));

        TextView descriptionView = view.findViewById(R.id.description);
        UjetUtils.applyTypeface(getSettingsManager(), descriptionView);
        descriptionView.setTextColor(getSettingsManager().getDescriptionTextColor());
        descriptionView.setText(R.string.ujet_language_description);

        FancyButton nextButton = view.findViewById(R.id.next_button);
        UjetUtils.stylePrimaryButton(getSettingsManager(), nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next copies the user's choice into selectedLanguage and saves it on the task
                // runner. LanguageSaveCallback receives the outcome.
                LanguagePickerPresenter languagePresenter = (LanguagePickerPresenter) presenter;
                // Chained assignment: savedLanguageCode and the local language both receive the
                // current selectedLanguageCode.
                String language = languagePresenter.savedLanguageCode = languagePresenter.selectedLanguageCode;
                languagePresenter.executor.runWithCallback(languagePresenter.saveLanguage,
                        new SaveLanguageTask.SaveLanguageParams(language), new LanguageSaveCallback(languagePresenter));
            }
        });

        setHasOptionsMenu(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the picker of the destroyed view, since the fragment instance can
        // outlive its view.
        picker = null;
    }

    @Override
    public void onResume() {
        // The presenter is started on every resume, not only the first one.
        super.onResume();
        ((LanguagePickerPresenter) presenter).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the code even when it is null because nothing has been picked yet.
        outState.putString(SELECTED_LANGUAGE_INDEX_KEY, selectedLanguage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void navigateBack() {
        FragmentManager manager = getFragmentManager();
        // Null when the fragment is not attached; in that case nothing is popped.
        if (manager == null) {
            return;
        }

        manager.popBackStack();
    }
}
