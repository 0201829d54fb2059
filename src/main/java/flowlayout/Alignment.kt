package flowlayout

/**
 * Alignment for the vertical & horizontal axis of children.
 */
enum class Alignment {
    /**
     * Ordinals follow declaration order: Center is 0, Start 1, End 2.
     */
    Center, Start, End
}
