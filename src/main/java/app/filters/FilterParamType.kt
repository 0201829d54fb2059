/*
 * Enumerates the parameter categories that a filter item can belong to.
 */
package app.filters

enum class FilterParamType {
    DRIVEN_WHEELS,
    FEATURES,
    TRANSMISSION,
    DEDICATED_PARKING,
}
