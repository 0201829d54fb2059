package co.lorbemex.android

/**
 * [ConnectionUseCase] callback to get dial configurations.
 */
internal class ConfigCallback(
    private val presenter: DialPresenter
) : UseCase.TaskListener<Any?> {

    /**
     * On error the locally configured number is used and hasPhoneNumber is still set, so
     * processRequests runs on both paths.
     */
    override fun onError() {
        presenter.apply {
            // Resolve from local config.
            phoneNumber = ServiceLocator.getAppInstance().defaultPhoneNumber

            hasPhoneNumber = true // Handle success for now.
            processRequests()
        }
    }

    override fun onSuccess(result: Any?) {
        // result must be a ConnectionUseCase.ConnectionResponse, otherwise this throws
        // ClassCastException.
        val entity = (result as ConnectionUseCase.ConnectionResponse).request

        presenter.apply {
            phoneNumber = entity.phoneNumber

            hasPhoneNumber = true
            processRequests()
        }
    }
}
