package app.common

import com.raltatia.network.model.SearchResult

// Year Make Model
fun SearchResult.yearMakeModelDisplayText(): String = listOf(year, make, model).joinToString(" ")
