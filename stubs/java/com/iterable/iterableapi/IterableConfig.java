// Stand-in for the Iterable marketing SDK's configuration (the SDK is not served on Maven
// Central): holds the push integration name.
package com.iterable.iterableapi;

public final class IterableConfig {
  public final String pushIntegrationName;

  private IterableConfig(Builder builder) {
    this.pushIntegrationName = builder.pushIntegrationName;
  }

  public static final class Builder {
    private String pushIntegrationName;

    public Builder setPushIntegrationName(String pushIntegrationName) {
      this.pushIntegrationName = pushIntegrationName;
      return this;
    }

    public IterableConfig build() {
      return new IterableConfig(this);
    }
  }
}
