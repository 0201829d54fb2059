/*
 * Handles the result of a language lookup for a CompanyController: success stores the returned
 * language, and error falls back to the company's first option. Either way the choice is saved to
 * the repository and shown only while the view is enabled.
 */
package co.lorbemex.android;

/**
 * Language setting listener to control UI.
 */

public class EntryLanguageCallback implements UseCase.TaskListener {

	public final CompanyController controller;

	public EntryLanguageCallback(CompanyController controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(Object result) {
		// The raw listener type makes this an unchecked cast; any other result type throws
		// ClassCastException.
		RequestHandler.RequestParams response = (RequestHandler.RequestParams) result;
		controller.language = response.value;
		controller.repository.setUserPreferredLanguage(controller.language);
		if (controller.view.isEnabled()) {
			controller.view.setLanguage(controller.language);
		}
	}

	@Override
	public void onError() {
		// Set default to first available language
		if (controller.company != null && controller.company.getOptions().length > 0) {
			controller.language = controller.company.getOptions()[0].language;
			controller.repository.setUserPreferredLanguage(controller.language);
		}
		// With no company or no options, language keeps its earlier value and is shown only if
		// non-null.
		if (controller.view.isEnabled() && controller.language != null) {
			controller.view.setLanguage(controller.language);
		}
	}

}
