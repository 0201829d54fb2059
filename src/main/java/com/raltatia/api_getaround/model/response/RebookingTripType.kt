/*
 * Gson matches these constants by their exact names in the JSON.
 */
package com.raltatia.api_getaround.model.response

enum class RebookingTripType {
    RECOMMENDED,
    PROXIMITY,
}
