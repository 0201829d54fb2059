/*
 * Company cache backed by a private SharedPreferences file. load serializes a Company to JSON
 * under the key "company" and keeps it in memory. loadWithCallback answers from memory first, then
 * from the stored JSON, and calls onError when parsing yields null. getInstance shares one store
 * through a weak reference and builds a new one after the old one has been collected.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class CompanyStore implements ContentSource {

    public SharedPreferences preferences;

    public ConfigPlaceholder serializer;

    public Company company;

    /**
     * Held weakly so the shared store can be collected; while it lives, getInstance returns it and
     * ignores the serializer passed in.
     */
    public static WeakReference<CompanyStore> instance;

    public static CompanyStore getInstance(Context context, ConfigPlaceholder serializer) {
        CompanyStore companyStore = instance != null ? instance.get() : null;
        if (companyStore == null) {
            companyStore = new CompanyStore(context, serializer);
            instance = new WeakReference<>(companyStore);
        }
        return companyStore;
    }

    public CompanyStore(Context context, ConfigPlaceholder serializer) {
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.company",
                Context.MODE_PRIVATE);
        this.serializer = serializer;
    }

    @Override
    public void loadWithCallback(LoadCallback<Company> callback) {
        if (company != null) {
            callback.onSuccess(company);
            return;
        }

        String companyJson = preferences.getString("company", null);
        // serializer must also implement JsonConverter, or this cast throws ClassCastException.
        Company company = ((JsonConverter) serializer).parseJson(companyJson, Company.class);

        if (company != null) {
            this.company = company;
            callback.onSuccess(company);
        } else {
            callback.onError();
        }
    }

    @Override
    public void load(Company company) {
        String companyJson = ((JsonConverter) serializer).toJson(company, Company.class);
        // apply writes to disk in the background, while the in-memory copy is updated at once so
        // the next loadWithCallback sees it.
        preferences.edit().putString("company", companyJson).apply();
        this.company = company;
    }

}
