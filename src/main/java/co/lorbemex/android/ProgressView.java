/*
 * View contract for showing progress and setting it as a percentage.
 */
package co.lorbemex.android;

public interface ProgressView extends BaseView {
    void showProgress();

    void setProgress(int percent);
}
