/*
 * Applies a freshly loaded company configuration to the menu controller. It sets the started,
 * fallback and fallback-sensitivity values, stores the company on the controller and in its
 * repository, and then, when FAQ is available and no menu key is set, shows the keyboard and marks
 * a retry as pending. On failure it finishes the view if the view is enabled.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.FaqSetting;

public class MenuCompanyLoadCallback implements UseCase.TaskListener {
    public final MenuController controller;

    public MenuCompanyLoadCallback(MenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object obj) {
        Company company = ((ConnectionUseCase.ConnectionResponse) obj).request;
        MenuController.setStarted(this.controller, company.isEmailEnhancementEnabled);
        MenuController.setFallbackEnabled(this.controller, company.isPstnFallbackEnabled);
        MenuController.applyFallbackSensitivity(this.controller, company);
        // The FAQ check below reads controller.config, so this assignment must happen before it.
        this.controller.config = company;
        this.controller.repository.setCompany(company);
        boolean requireVerification = false;
        if (controller.config != null) {
            FaqSetting faqSetting = controller.config.faqSetting;
            if (faqSetting != null && faqSetting.isAvailable()) {
                // TextUtils.isEmpty treats a null key and a zero-length key alike, so both count
                // as having no menu key.
                if (TextUtils.isEmpty(controller.ujetContext.getMenuKey())) {
                    requireVerification = true;
                }
            }
        }
        // The keyboard is shown and a retry marked only when the FAQ condition holds and the view
        // is enabled; otherwise nothing further happens.
        if (requireVerification && this.controller.viewHolder.isEnabled()) {
            this.controller.viewHolder.showKeyboard();
            MenuController.setRetryPending(this.controller, true);
        }
    }

    @Override
    public void onError() {
        if (this.controller.viewHolder.isEnabled()) {
            this.controller.viewHolder.finish();
        }
    }
}
