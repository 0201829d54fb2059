// Stand-in for the Ada chat-bot SDK's chat screen (the SDK is not served on Maven Central): there
// is no chat service offline, so it shows the chat-bot handle and a notice in place of the chat.
package support.ada.embed.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import support.ada.embed.widget.AdaEmbedView;

public class AdaEmbedActivity extends AppCompatActivity {
  public static final String EXTRA_SETTINGS = "EXTRA_SETTINGS";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Object extra = getIntent().getSerializableExtra(EXTRA_SETTINGS);
    String handle = extra instanceof AdaEmbedView.Settings ? ((AdaEmbedView.Settings) extra).handle : "";
    TextView text = new TextView(this);
    int padding = (int) (24 * getResources().getDisplayMetrics().density);
    text.setPadding(padding, padding, padding, padding);
    text.setText("Chat (" + handle + ") is not available offline.");
    setContentView(text);
  }
}
