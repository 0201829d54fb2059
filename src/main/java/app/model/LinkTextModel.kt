/*
 * Text id with an optional tag, an annotation, and a callback that receives the annotation.
 */
package app.model

data class LinkTextModel(
    val textId: Int,
    val tag: String? = null,
    val annotation: String? = null,
    val onClick: ((annotation: String) -> Unit)? = null
)
