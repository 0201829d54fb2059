package com.raltatia.feature.signup

/**
 * Loading state: initializing, loading, or loaded.
 */
enum class SignUpLoadState {
    /**
     * Ordered stages from start to finished loading.
     */
    INITIALIZING, LOADING,
    LOADED
}
