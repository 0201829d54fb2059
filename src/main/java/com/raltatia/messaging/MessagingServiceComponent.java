package com.raltatia.messaging;

/**
 * Injects the dependencies of a {@link GetaroundMessagingService}.
 */
public interface MessagingServiceComponent {
  /**
   * Called at most once per service, from HiltMessagingService.inject.
   */
  void injectMessagingService(GetaroundMessagingService service);
}
