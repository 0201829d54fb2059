package inspection.reminder.ui;

/**
 * Entry point through which an EvneVoReminderFragment receives its injected members.
 */
public interface EvneVoReminderFragment_GeneratedInjector {
  void injectEvneVoReminderFragment(EvneVoReminderFragment evneVoReminderFragment);
}
