package app.model

import org.joda.time.b_2

/**
 * As a data class, equality compares message and createdAt together.
 */
data class CommentModel(
    val message: String,
    val createdAt: b_2
)
