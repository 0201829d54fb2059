package co.lorbemex.android;

/**
 * The photo source dialog's presenter (PhotoSourceDialogFragment builds a PhotoPresenter); it starts
 * when the dialog shows.
 */
public interface PhotoSourcePresenter extends Startable {
}
