package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

/**
 * The end user's local store: the user the SDK signed in as and the language they picked.
 */
public interface ApiService {
    void saveEndUser(EndUser endUser);

    EndUser getEndUser();

    void saveLanguage(String language);

    String getLanguage();
}
