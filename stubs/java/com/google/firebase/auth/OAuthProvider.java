// Stand-in for Firebase Authentication's OAuth provider (Apple) (see FirebaseAuth): names the
// provider and the scopes asked for.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class OAuthProvider {
  private final String providerId;
  private final List<String> scopes;

  private OAuthProvider(String providerId, List<String> scopes) {
    this.providerId = providerId;
    this.scopes = scopes;
  }

  public String getProviderId() {
    return providerId;
  }

  public static Builder newBuilder(String providerId) {
    return new Builder(providerId);
  }

  /**
   * Firebase's builder also takes custom parameters, such as addCustomParameter; this one keeps
   * only scopes.
   */
  public static class Builder {
    private final String providerId;
    private final List<String> scopes = new ArrayList<>();

    Builder(String providerId) {
      this.providerId = providerId;
    }

    public Builder setScopes(List<String> scopes) {
      this.scopes.clear();
      this.scopes.addAll(scopes);
      return this;
    }

    public OAuthProvider build() {
      return new OAuthProvider(providerId, new ArrayList<>(scopes));
    }
  }
}
