package com.raltatia.activity.account

// Helper class for handling loading state
internal class LoadingStateHandler(private val fragment: AbstractLoginSignupFragment) :
    (Boolean) -> Unit {
    /**
     * Forwards each loading flag to the fragment unchanged.
     */
    override fun invoke(isLoading: Boolean) {
        fragment.setIsLoading(isLoading)
    }
}
