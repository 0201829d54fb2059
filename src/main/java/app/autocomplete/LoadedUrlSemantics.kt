package app.autocomplete

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Private key, so only the loadedUrl extension below reads or writes it.
 */
private val urlKey = SemanticsPropertyKey<String>("Url")

// Semantics property holding the URL that was loaded.
var SemanticsPropertyReceiver.loadedUrl by urlKey
