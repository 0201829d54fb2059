/*
 * Loads CallStrings for a language through one of two senders chosen by the ready flag; results
 * return through callback wrappers that hold this repository and the language.
 */
package co.lorbemex.android;

import java.lang.ref.WeakReference;

public class AudibleMessageRepository implements Identifiable {

	public static WeakReference<AudibleMessageRepository> instance;

	public final MessageSender primarySender;
	public final MessageSender secondarySender;
	public boolean ready;

	public AudibleMessageRepository(MessageSender primarySender, MessageSender secondarySender) {
		this.primarySender = primarySender;
		this.secondarySender = secondarySender;
	}

	/**
	 * Sets the flag on the given repository and returns the same value, so a caller can set and
	 * test it in one expression.
	 */
	public static boolean setReady(AudibleMessageRepository conversation, boolean ready) {
		conversation.ready = ready;
		return ready;
	}

	/**
	 * The stored messages unless a refresh was asked for; the support desk's otherwise, or when
	 * none are stored.
	 */
	public void load(String language, LoadCallback<CallStrings> callback) {
		// When ready is true the primary sender is skipped and the secondary sender is used
		// directly.
		if (ready) {
			fetchRemote(language, callback);
		} else {
			primarySender.sendWithCallback(language, new DelegatingCallback(this, callback, language));
		}
	}

	public void fetchRemote(String language, LoadCallback<CallStrings> callback) {
		secondarySender.sendWithCallback(language, new SendCallback(this, language, callback));
	}
}
