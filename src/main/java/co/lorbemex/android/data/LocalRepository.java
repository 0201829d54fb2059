/*
 * Keeps the SDK's cross-screen state in one private preferences file. The call, chat and company
 * are stored as JSON through the shared JsonConverter, and the smaller flags as plain preference
 * values. getInstance hands out a single repository built from the first context and configuration
 * it receives. The rating, call and chat stores are built once in the constructor over the same
 * preferences object. Every setter goes through apply, so the next read sees a value at once while
 * the disk write happens later.
 */
package co.lorbemex.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import co.lorbemex.android.AppConfig;
import co.lorbemex.android.Call;
import co.lorbemex.android.Company;
import co.lorbemex.android.ConfigResponse;
import co.lorbemex.android.JsonConverter;
import co.lorbemex.android.PreferenceStore;
import co.lorbemex.android.RateRepository;
import co.lorbemex.android.RequestType;
import co.lorbemex.android.data.model.Chat;

/**
 * The SDK's state that outlives a screen, kept in shared preferences: the ongoing call or chat,
 * the company, the ongoing smart action, the pre-session (PSA) flags, the end user's preferred
 * language, plus the rating and call-timing stores.
 */
public class LocalRepository {

    /**
     * Every key below lives in this one file, and the kvs. prefix keeps free-form keys apart from
     * the fixed ones.
     */
    private static final String PREFERENCES = "co.lorbemex.android.data.local";
    private static final String CALL = "ongoing_call";
    private static final String CHAT = "ongoing_chat";
    private static final String COMPANY = "company";
    private static final String SMART_ACTION_ID = "smart_action_id";
    private static final String SMART_ACTION_TYPE = "smart_action_type";
    private static final String SMART_ACTION_AGENT_REQUEST = "smart_action_agent_request";
    private static final String ONGOING_PSA = "ongoing_psa";
    private static final String PSA_RESULTS_SENT = "pending_psa_results_sent";
    private static final String EMAIL_SENT = "email_sent";
    private static final String PREFERRED_LANGUAGE = "preferred_language";
    private static final String SUBDOMAIN = "subdomain";
    private static final String KVS = "kvs.";

    private static LocalRepository instance;

    public final Context context;
    public final AppConfig configuration;
    public final SharedPreferences preferences;
    public final JsonConverter serializer;
    private final RateRepository rateRepository;
    private final PreferenceStore callRepository;
    private final PreferenceStore chatRepository;

    public LocalRepository(Context context, AppConfig configuration) {
        // Keeping the application context stops the long-lived singleton from holding on to an
        // activity.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        this.preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.serializer = JsonConverter.getInstance();
        // The three stores receive this repository's preferences and serializer instead of their
        // own.
        this.rateRepository = new RateRepository(preferences, serializer);
        this.callRepository = new PreferenceStore(preferences, "call", serializer);
        this.chatRepository = new PreferenceStore(preferences, "chat", serializer);
    }

    /**
     * Synchronized so that two threads can't each create an instance. Once the instance is built,
     * later calls ignore their arguments, so a different configuration passed later has no effect.
     */
    public static synchronized LocalRepository getInstance(Context context, AppConfig configuration) {
        if (instance == null) {
            instance = new LocalRepository(context, configuration);
        }
        return instance;
    }

    public RateRepository getRateRepository() {
        return rateRepository;
    }

    public PreferenceStore getCallRepository() {
        return callRepository;
    }

    public PreferenceStore getChatRepository() {
        return chatRepository;
    }

    public Call getCall() {
        return serializer.parseJson(preferences.getString(CALL, null), Call.class);
    }

    public void setCall(Call call) {
        // Null removes the key instead of storing a serialized null, so the ongoing call
        // disappears from preferences. setChat and setCompany do the same.
        if (call == null) {
            preferences.edit().remove(CALL).apply();
        } else {
            preferences.edit().putString(CALL, serializer.toJson(call, Call.class)).apply();
        }
    }

    public Chat getChat() {
        return serializer.parseJson(preferences.getString(CHAT, null), Chat.class);
    }

    public void setChat(Chat chat) {
        if (chat == null) {
            preferences.edit().remove(CHAT).apply();
        } else {
            preferences.edit().putString(CHAT, serializer.toJson(chat, Chat.class)).apply();
        }
    }

    /**
     * The chat when one is stored, else the call; null when neither is.
     */
    public ConfigResponse getOngoingCommunication() {
        Chat chat = getChat();
        if (chat != null) {
            return chat;
        }
        return getCall();
    }

    public Company getCompany() {
        return serializer.parseJson(preferences.getString(COMPANY, null), Company.class);
    }

    public void setCompany(Company company) {
        if (company == null) {
            preferences.edit().remove(COMPANY).apply();
        } else {
            preferences.edit().putString(COMPANY, serializer.toJson(company, Company.class)).apply();
        }
    }

    /**
     * One edit writes the id, the type name and the agent flag together, so a reader never sees
     * the type of one action paired with the flag of another.
     */
    public void setOngoingSmartAction(int smartActionId, RequestType type, boolean agentRequest) {
        preferences.edit()
                .putInt(SMART_ACTION_ID, smartActionId)
                .putString(SMART_ACTION_TYPE, type.name())
                .putBoolean(SMART_ACTION_AGENT_REQUEST, agentRequest)
                .apply();
    }

    public RequestType getOngoingSmartAction() {
        String type = preferences.getString(SMART_ACTION_TYPE, null);
        // The type is stored by enum name, so renaming a RequestType constant makes valueOf throw
        // on a value saved under the old name.
        return type == null ? null : RequestType.valueOf(type);
    }

    public int getOngoingSmartActionId() {
        // Returns 0 when no id is stored, including after clearOngoingSmartAction.
        return preferences.getInt(SMART_ACTION_ID, 0);
    }

    public boolean isOngoingSmartActionAgentRequest() {
        return preferences.getBoolean(SMART_ACTION_AGENT_REQUEST, false);
    }

    /**
     * Removing all three keys makes the getters return null, 0 and false.
     */
    public void clearOngoingSmartAction() {
        preferences.edit()
                .remove(SMART_ACTION_ID)
                .remove(SMART_ACTION_TYPE)
                .remove(SMART_ACTION_AGENT_REQUEST)
                .apply();
    }

    public boolean isOngoingPsa() {
        return preferences.getBoolean(ONGOING_PSA, false);
    }

    public void setOngoingPsa(boolean ongoing) {
        preferences.edit().putBoolean(ONGOING_PSA, ongoing).apply();
    }

    public boolean isPendingPsaResultsSent() {
        return preferences.getBoolean(PSA_RESULTS_SENT, false);
    }

    public void setPendingPsaResultsSent(boolean sent) {
        preferences.edit().putBoolean(PSA_RESULTS_SENT, sent).apply();
    }

    public boolean isEmailSent() {
        return preferences.getBoolean(EMAIL_SENT, false);
    }

    public void setEmailSent(boolean sent) {
        preferences.edit().putBoolean(EMAIL_SENT, sent).apply();
    }

    public String getUserPreferredLanguage() {
        // A stored choice wins; otherwise the configuration's default language is used, or null
        // when there is no configuration. Passing null to setUserPreferredLanguage removes the
        // key, so the default shows again.
        return preferences.getString(PREFERRED_LANGUAGE, configuration != null ? configuration.defaultLanguage : null);
    }

    public void setUserPreferredLanguage(String language) {
        preferences.edit().putString(PREFERRED_LANGUAGE, language).apply();
    }

    public String getSubdomain() {
        return preferences.getString(SUBDOMAIN, null);
    }

    public void setSubdomain(String subdomain) {
        preferences.edit().putString(SUBDOMAIN, subdomain).apply();
    }

    public String getKVS(Object key) {
        // The key is turned into text after the prefix, so key 42 reads kvs.42 and a null key
        // reads kvs.null.
        return preferences.getString(KVS + key, null);
    }

    public void setKVS(Object key, String value) {
        preferences.edit().putString(KVS + key, value).apply();
    }

    /**
     * Ends the session's state: the ongoing call and chat, the smart action and the PSA flags. The
     * company, the language and the rating target stay.
     */
    public void clearSessionData() {
        // The email-sent flag is reset here too, so isEmailSent returns false for the next
        // session.
        preferences.edit()
                .remove(CALL)
                .remove(CHAT)
                .remove(ONGOING_PSA)
                .remove(PSA_RESULTS_SENT)
                .remove(EMAIL_SENT)
                .apply();
        // The smart action keys are removed through their own edit and apply, after the first one.
        clearOngoingSmartAction();
    }
}
