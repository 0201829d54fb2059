/*
 * Declares the injection entry point that fills the injected fields of a PhotoPickerDialog.
 */
package com.raltatia.activity.account;

public interface PhotoPickerDialogComponent {
  void inject(PhotoPickerDialog dialog);
}
