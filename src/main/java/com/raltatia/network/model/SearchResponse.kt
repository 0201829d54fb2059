/*
 * Holds search results; the list is nullable and exposed as a public Java field.
 */
package com.raltatia.network.model

data class SearchResponse(
    @JvmField var cars: MutableList<SearchResult>? = null
)
