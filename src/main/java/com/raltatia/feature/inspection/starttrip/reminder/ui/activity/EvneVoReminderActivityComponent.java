package com.raltatia.feature.inspection.starttrip.reminder.ui.activity;

/**
 * Injects EvneVoReminderActivity. Hilt_EvneVoReminderActivity.inject() casts its component to
 * this type.
 */
public interface EvneVoReminderActivityComponent {
  void injectEvneVoReminderActivity(EvneVoReminderActivity activity);
}
