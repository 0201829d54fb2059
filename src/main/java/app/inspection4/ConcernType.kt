/*
 * Two concern kinds: a safety concern or a claim.
 */
package app.inspection4

enum class ConcernType {
    SAFETY_CONCERN,

    CLAIM,
}
