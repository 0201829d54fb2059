// Stand-in for the Ada chat-bot SDK's embed view (the SDK is not served on Maven Central): only its
// Settings, the chat-bot handle and the meta fields the app hands to the chat, are kept.
package support.ada.embed.widget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class AdaEmbedView {
  private AdaEmbedView() {
  }

  public static final class Settings implements Serializable {
    public final String handle;
    public final Map<String, String> metaFields;

    private Settings(Builder builder) {
      this.handle = builder.handle;
      this.metaFields = new HashMap<>(builder.metaFields);
    }

    public static final class Builder {
      private final String handle;
      private final Map<String, String> metaFields = new HashMap<>();

      public Builder(String handle) {
        this.handle = handle;
      }

      public Builder metaFields(Map<String, String> fields) {
        metaFields.putAll(fields);
        return this;
      }

      public Settings build() {
        return new Settings(this);
      }
    }
  }
}
