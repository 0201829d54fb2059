package app.search

import androidx.compose.runtime.staticCompositionLocalOf

/** Hides the search screen's modal sheet; the search screen provides it to what it hosts. */
val LocalHideBottomSheet = staticCompositionLocalOf<() -> Unit> { {} }
