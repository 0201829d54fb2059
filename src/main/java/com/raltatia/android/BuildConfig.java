package com.raltatia.android;

/**
 * The build's constants that the code reads (the Android Gradle build generates this class; the
 * Maven build keeps it in the sources). The version is the one the app reports elsewhere.
 */
public final class BuildConfig {
  public static final String VERSION_NAME = "3.17.0";

  private BuildConfig() {
  }
}
