/*
 * Holds two string resource ids for a text link: urlStringId and uri.
 */
package app.common

import androidx.annotation.StringRes

data class SpanLink(@StringRes val urlStringId: Int, @StringRes val uri: Int)
