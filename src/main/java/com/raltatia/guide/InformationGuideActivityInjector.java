package com.raltatia.guide;

/**
 * Injects the dependencies of a {@link InformationGuideActivity}.
 */
public interface InformationGuideActivityInjector {
  void injectInformationGuideActivity(InformationGuideActivity activity);
}
