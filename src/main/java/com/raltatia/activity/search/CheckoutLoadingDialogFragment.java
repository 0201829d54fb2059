/*
 * Shows a dialog with a message and an animated scanner view. The message resource id lives in the
 * fragment arguments: newInstance puts it there, onCreateDialogImpl reads it, and setMessage
 * updates both the arguments and the visible text. onResume starts the animation and onPause
 * clears it.
 */
package com.raltatia.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.raltatia.android.R;
import com.raltatia.widget.ThemedDialogFragment;

public class CheckoutLoadingDialogFragment extends ThemedDialogFragment  {

	private static final String KEY_MSG_ID = "msgId";
	private Animation scanAnimation;
	private View scanner = null;
	private TextView textView = null;

	public static CheckoutLoadingDialogFragment newInstance(int msgId) {
		CheckoutLoadingDialogFragment f = new CheckoutLoadingDialogFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_MSG_ID, msgId);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialogImpl(Bundle savedInstanceState) {
		// Reads the id from the arguments rather than a field, so a recreated dialog shows the
		// last id stored by newInstance or setMessage. getArguments() returns null if the fragment
		// was not built through newInstance.
		int msgId = getArguments().getInt(KEY_MSG_ID);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.checkout_loading_dialog, null);
		scanner = view.findViewById(R.id.creditcard_scanner);
		textView = (TextView)view.findViewById(android.R.id.message);
		textView.setText(msgId);
		scanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.creditcard_scan);
		return new AlertDialog.Builder(getActivity()).setView(view).create();
	}

	@Override
	public void onPause() {
		scanner.clearAnimation();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both scanner and scanAnimation are assigned in onCreateDialogImpl, so this assumes the
		// dialog was created before the first resume.
		scanner.startAnimation(scanAnimation);
	}
	
	/**
	 * Writing to the arguments keeps the new message across recreation. The text view is updated
	 * only once onCreateDialogImpl has run.
	 */
	public void setMessage(int msgId) {
		getArguments().putInt(KEY_MSG_ID, msgId);
		if(textView != null) {
			textView.setText(msgId);
		}
	}
}
