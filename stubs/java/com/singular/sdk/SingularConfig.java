// Stand-in for the Singular install-attribution SDK's configuration (the SDK is not served on
// Maven Central): key, secret, the link domain and the email-link domains.
package com.singular.sdk;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class SingularConfig {
  public final String apiKey;
  public final String secret;
  public Uri openUri;
  public final List<String> espDomains = new ArrayList<>();

  public SingularConfig(String apiKey, String secret) {
    this.apiKey = apiKey;
    this.secret = secret;
  }

  public SingularConfig withOpenURI(Uri openUri) {
    this.openUri = openUri;
    return this;
  }

  public SingularConfig withESPDomains(List<String> domains) {
    espDomains.clear();
    espDomains.addAll(domains);
    return this;
  }
}
