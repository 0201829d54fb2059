/*
 * Parameterless action that returns Unit without doing anything.
 */
package app.search

private object SearchScreenNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
