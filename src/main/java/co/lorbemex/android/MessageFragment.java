/*
 * Builds a simple screen from title and message arguments. The title goes to the action bar, the
 * message is shown as link markup, a web URL or plain text, and the exit menu item closes the
 * activity.
 */
package co.lorbemex.android;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a title and a message with an exit menu.
 */
public class MessageFragment extends UjetBaseFragment {

	public static MessageFragment newInstance(String title, String message) {
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears any items already in the menu so only the exit item shows.
		menu.clear();
		inflater.inflate(R.menu.ujet_menu_exit, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {

		final View view = inflater.inflate(R.layout.ujet_fragment_message, container, false);
		TextView messageView = (TextView) view.findViewById(R.id.message);

		UjetUtils.applyBackground(getSettingsManager(), view);
		messageView.setTextColor(getSettingsManager().getTextColor());

		// Apply title
		String title = null;

		if (getArguments() != null) {
			title = getArguments().getString("title", null);
		}

		// A missing title argument, or no arguments at all, uses the greeting title instead.
		if (title == null) {
			applyGreetingTitle();
		} else {
			setActionBarTitle(title);
		}

		// Apply message
		String message = getString(R.string.ujet_menu_disabled);
		// The ujet_menu_disabled text survives only when there are no arguments; with arguments a
		// missing message key gives null, and nothing is set on the view.
		if (getArguments() != null) {
			message = getArguments().getString("message");
		}

		if (!TextUtils.isEmpty(message)) {
			// Link markup takes precedence over a bare web URL; both linking paths pass
			// manual_redirection along.
			if (LinkFormatter.instance.hasLinkMarkup(message)) {
				messageView.setText(
						LinkFormatter.instance.linkify(message, getActivity(), "manual_redirection"));
				// Clickable text with LinkMovementMethod is what lets the link spans respond to
				// taps.
				messageView.setClickable(true);
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
			} else if (UjetUtils.isWebUrl(message)) {
				UjetUtils.linkifyText(messageView, message, "manual_redirection");
			} else {
				messageView.setText(message);
			}
		}

		// setHasOptionsMenu makes the host call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ujet_menu_item_exit) {
			if (getActivity() != null) {
				getActivity().finish();
			}
			// Returns true even when no activity is attached, marking the item as handled.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
