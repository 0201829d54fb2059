// Stand-in for the Airship push SDK's take-off options (the SDK is not served on Maven Central).
// Holds the app key, secret and log level the app hands to UAirship.takeOff.
package com.urbanairship;

import android.util.Log;

public final class AirshipConfigOptions {
  public final String appKey;
  public final String appSecret;
  public final int logLevel;

  private AirshipConfigOptions(Builder builder) {
    this.appKey = builder.appKey;
    this.appSecret = builder.appSecret;
    this.logLevel = builder.logLevel;
  }

  public static final class Builder {
    private String appKey;
    private String appSecret;
    private int logLevel = Log.ERROR;

    public Builder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public Builder setAppSecret(String appSecret) {
      this.appSecret = appSecret;
      return this;
    }

    public Builder setLogLevel(int logLevel) {
      this.logLevel = logLevel;
      return this;
    }

    public AirshipConfigOptions build() {
      return new AirshipConfigOptions(this);
    }
  }
}
