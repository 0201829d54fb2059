package app.filters

/**
 * Type of settings screens that can be requested to be opened.
 */
internal enum class SettingsScreen {
    /**
     * A when over these two screens must handle both to be exhaustive.
     */
    APP_SETTINGS,
    GLOBAL_LOCATION_SETTINGS,
}
