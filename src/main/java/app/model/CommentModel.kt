/*
 * Immutable comment record: message text plus its Joda DateTime creation time.
 */
package app.model

import org.joda.time.DateTime

data class CommentModel(
    val message: String,
    val createdAt: DateTime
)
