package co.lorbemex.android;

/**
 * The attachment source dialog's presenter (MediaSourceDialogFragment), started when it resumes.
 */
public interface MediaSourcePresenter extends Startable {
}
