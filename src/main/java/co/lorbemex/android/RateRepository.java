/*
 * Stores in SharedPreferences the call or chat that may be rated next, as JSON, along with a
 * possible flag and an already-rated flag. Saving a call removes any stored chat and saving a chat
 * removes any stored call, and both reset the flags. Through these methods at most one target is
 * stored; isRatePossible reads it back through getRatingTarget.
 */
package co.lorbemex.android;

import android.content.SharedPreferences;

import co.lorbemex.android.data.model.Chat;

public class RateRepository {

	private static final String CALL = "co.lorbemex.android.rate.call";
	private static final String CHAT = "co.lorbemex.android.rate.chat";
	private static final String POSSIBLE = "co.lorbemex.android.rate.possible";
	private static final String ALREADY_RATE = "co.lorbemex.android.rate.already_rate";

	public final SharedPreferences preferences;
	public final JsonConverter serializer;

	public RateRepository(SharedPreferences preferences, JsonConverter serializer) {
		this.preferences = preferences;
		this.serializer = serializer;
	}

	public void savePossibleChat(Chat chat, boolean enabled) {
		// ALREADY_RATE is removed so the new chat can be rated even if the previous target was.
		preferences.edit()
				.remove(CALL)
				.remove(POSSIBLE)
				.remove(ALREADY_RATE)
				.putBoolean(POSSIBLE, enabled)
				.putString(CHAT, serializer.toJson(chat, Chat.class))
				.apply();
	}

	/**
	 * Returns the stored call when it parses to non-null, otherwise the stored chat, otherwise
	 * null.
	 */
	public ConfigResponse getRatingTarget() {
		String serialized = preferences.getString(CALL, null);
		Call call = serializer.parseJson(serialized, Call.class);

		if (call != null) {
			return call;
		} else {
			serialized = preferences.getString(CHAT, null);
			Chat chat = serializer.parseJson(serialized, Chat.class);

			if (chat != null) {
				return chat;
			}
		}

		return null;
	}

	public boolean isRatePossible() {
		// All four must hold: the possible flag is set, the target is not yet rated, a target
		// exists and its CSAT setting is enabled; the target JSON is parsed twice here.
		return preferences.getBoolean(POSSIBLE, false)
				&& !preferences.getBoolean(ALREADY_RATE, false)
				&& getRatingTarget() != null && getRatingTarget().getCsatSetting().enabled;
	}

	public void saveCallRating(Call call, boolean enabled) {
		preferences.edit()
				.remove(CHAT)
				.remove(POSSIBLE)
				.remove(ALREADY_RATE)
				.putBoolean(POSSIBLE, enabled)
				.putString(CALL, serializer.toJson(call, Call.class))
				.apply();
	}

	/**
	 * Changes only the flag; the stored target and the already-rated flag stay.
	 */
	public void setRatePossible(boolean enabled) {
		preferences.edit()
				.putBoolean(POSSIBLE, enabled)
				.apply();
	}

	public void clearRatingState() {
		preferences.edit()
				.remove(CALL)
				.remove(CHAT)
				.remove(POSSIBLE)
				.remove(ALREADY_RATE)
				.apply();
	}
}
