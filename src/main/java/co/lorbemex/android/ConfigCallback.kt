package co.lorbemex.android

/**
 * [GetCompany] callback to get dial configurations.
 */
internal class ConfigCallback(
    private val presenter: DialPresenter
) : UseCase.TaskListener {

    /**
     * On error the locally configured number is used and hasPhoneNumber is still set, so
     * processRequests runs on both paths.
     */
    override fun onError() {
        presenter.apply {
            // Resolve from local config.
            phoneNumber = Injection.provideConfiguration().phoneNumber

            hasPhoneNumber = true // Handle success for now.
            processRequests()
        }
    }

    override fun onSuccess(result: Any?) {
        // result must be a GetCompany.ConnectionResponse, otherwise this throws
        // ClassCastException.
        val entity = (result as GetCompany.ConnectionResponse).company

        presenter.apply {
            phoneNumber = entity.phoneNumber

            hasPhoneNumber = true
            processRequests()
        }
    }
}
