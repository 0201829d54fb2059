/*
 * Inflates item_write_private_message, or binds an existing root, exposing a divider, a text input
 * field with its wrapping layout, an open-state image and a prompt text. inflate attaches only on
 * request and then delegates to bind. bind checks the five children in order and throws a
 * NullPointerException naming the first missing id. FeedbackFragmentBinding builds two separate
 * instances of this binding from two included views.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltatia.android.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class WritePrivateMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is found under the shared divider id, searching only within this binding's own root.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextInputEditText editTextFeedbackMessage;

  @NonNull
  public final ImageView imageFeedbackMsgOpenState;

  @NonNull
  public final TextInputLayout layoutFeedbackMessage;

  @NonNull
  public final TextView textFeedbackWritePrivateMessage;

  private WritePrivateMessageBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextInputEditText editTextFeedbackMessage,
      @NonNull ImageView imageFeedbackMsgOpenState,
      @NonNull TextInputLayout layoutFeedbackMessage,
      @NonNull TextView textFeedbackWritePrivateMessage) {
    this.rootView = rootView;
    this.divider = divider;
    this.editTextFeedbackMessage = editTextFeedbackMessage;
    this.imageFeedbackMsgOpenState = imageFeedbackMsgOpenState;
    this.layoutFeedbackMessage = layoutFeedbackMessage;
    this.textFeedbackWritePrivateMessage = textFeedbackWritePrivateMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WritePrivateMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached by the inflater; parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.item_write_private_message, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WritePrivateMessageBinding bind(@NonNull View rootView) {
    int id;
    // When a break leaves the block, id names the failing lookup, and the code after the block
    // turns it into a readable name.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_text_feedback_message;
      // The lookup is typed as TextInputEditText, so a plain EditText under this id causes a
      // ClassCastException rather than the missing-id error.
      TextInputEditText editTextFeedbackMessage = ViewBindings.findChildViewById(rootView, id);
      if (editTextFeedbackMessage == null) {
        break missingId;
      }

      id = R.id.image_feedback_msg_open_state;
      ImageView imageFeedbackMsgOpenState = ViewBindings.findChildViewById(rootView, id);
      if (imageFeedbackMsgOpenState == null) {
        break missingId;
      }

      id = R.id.layout_feedback_message;
      TextInputLayout layoutFeedbackMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedbackMessage == null) {
        break missingId;
      }

      id = R.id.text_feedback_write_private_message;
      TextView textFeedbackWritePrivateMessage = ViewBindings.findChildViewById(rootView, id);
      if (textFeedbackWritePrivateMessage == null) {
        break missingId;
      }

      // All five children were found. The root cast is the last step that can fail.
      return new WritePrivateMessageBinding((ConstraintLayout) rootView, divider,
          editTextFeedbackMessage, imageFeedbackMsgOpenState, layoutFeedbackMessage,
          textFeedbackWritePrivateMessage);
    }
    // For example, if the open-state image is absent, the third lookup breaks and
    // image_feedback_msg_open_state appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
