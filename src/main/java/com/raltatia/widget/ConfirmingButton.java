package com.raltatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.raltatia.android.R;

/**
 * This button will ask the user to confirm their action rather than
 * immediately committing. Upon clicking for the first time, it will
 * alter the label. Then, the user needs to press it again.
 */
public class ConfirmingButton extends AppCompatTextView {
  public interface ConfirmationListener {
    void onConfirmStateChanged(View button, boolean isConfirmed);
  }

  private boolean confirming = false;
  private ConfirmationListener listener = null;
  private CharSequence defaultText;

  public ConfirmingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * The listener gets the state before this click: false on the first click, true on the
   * confirming one.
   */
  private void onButtonClicked(View view) {
    final ConfirmationListener l = listener;
    if (l != null) {
      l.onConfirmStateChanged(view, confirming);
    }
    // After the second click the button stays in confirm mode until reset() is called.
    if (!confirming) {
      confirming = true;
      updateText();
    }
  }

  private void updateText() {
    if (confirming) {
      setText(R.string.confirm);
    } else {
      setText(defaultText);
    }
  }

  private void init() {
    // Captures the text from layout attributes at construction time.
    defaultText = getText();
    setOnClickListener(view -> onButtonClicked(view));
  }

  public void reset() {
    confirming = false;
    updateText();
  }

  public void setDefaultText(CharSequence text) {
    defaultText = text;
    // Shows the new text immediately, even while in confirm mode.
    setText(text);
  }

  public void setListener(ConfirmationListener listener) {
    this.listener = listener;
  }
}
