/*
 * Holds a car list response: count, cursor, has_more flag and items, every field nullable.
 */
package com.raltatia.api_getaround.model

import com.google.gson.annotations.SerializedName

data class CarsListResponse(val count: Int?,
                            val cursor: String?,
                            @SerializedName("has_more") val hasMore: Boolean?,
                            val items: List<Car>?)
