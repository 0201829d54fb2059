/*
 * Pairs each feedback kind with a fixed integer code.
 */
package app.feedback

enum class FeedbackType(val type: Int) {
    ENTRY(3000), FEEDBACK(3001)
}
