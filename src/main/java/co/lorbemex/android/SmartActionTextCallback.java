/*
 * Listener that fills the call deflection notice with the pre-session smart action title and
 * description from an ActionResult payload. Results that arrive while the owner's view is disabled
 * are dropped, and errors are ignored.
 */
package co.lorbemex.android;

public final class SmartActionTextCallback implements UseCase.TaskListener {
    public final CallDeflectionController owner;

    public SmartActionTextCallback(CallDeflectionController owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        ActionPresenter.ActionResult actionResult = (ActionPresenter.ActionResult) result;
        if (!owner.view.isEnabled()) {
            return;
        }
        // title and description each stay null unless their TranslationText exists with non-empty
        // text. A payload with only psaTitle.text set therefore calls showNotice(title, null).
        String title = null;
        String description = null;
        if (actionResult != null && actionResult.payload != null) {
            CallStrings.TranslationText psaTitle = actionResult.payload.psaTitle;
            if (psaTitle != null) {
                String text = psaTitle.text;
                if (text != null && !text.isEmpty()) {
                    title = text;
                }
            }
            CallStrings.TranslationText psaDescription = actionResult.payload.psaDescription;
            if (psaDescription != null) {
                String text = psaDescription.text;
                if (text != null && !text.isEmpty()) {
                    description = text;
                }
            }
        }
        owner.view.showNotice(title, description);
    }

    @Override
    public void onError() {
        // Do nothing.
    }
}
