/*
 * Collects ktor form parts in insertion order; each part pairs a key and headers with an
 * InputProvider whose block supplies the content.
 */
package multipart

import io.ktor.client.request.forms.FormPart
import io.ktor.client.request.forms.InputProvider
import io.ktor.http.Headers
import io.ktor.utils.io.core.Input

class FormParts() {
    private val partList: ArrayList<FormPart<*>> = arrayListOf()
    /**
     * Returns the backing list itself as a read-only type, so parts added later show up through
     * it.
     */
    val parts: List<FormPart<*>>
        get() = partList

    fun addPart(
        key: String,
        headers: Headers = Headers.Empty,
        size: Long? = null,
        block: () -> Input,
    ) {
        partList.add(FormPart(key, InputProvider(size, block), headers))
    }
}
