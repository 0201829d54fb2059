/*
 * Used as the joinToString transform. It lowercases the provider name with Locale.ROOT, or yields
 * an empty string when the provider is null.
 */
package com.raltatia.shareddata

import com.raltatia.api_getaround.model.OnlineIdentification
import java.util.Locale

internal object ProviderNameFormatter : (OnlineIdentification) -> CharSequence {
    override fun invoke(identification: OnlineIdentification): CharSequence =
        identification.provider?.lowercase(Locale.ROOT).orEmpty()
}
