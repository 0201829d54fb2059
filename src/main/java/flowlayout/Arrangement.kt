package flowlayout

/**
 * Arrangement types for flow layouts, each backed by a layout arrangement.
 */
enum class Arrangement(internal val arrangement: androidx.compose.foundation.layout.Arrangement.Vertical) {
    /**
     * Place row or column items centered horizontally/vertically.
     */
    Center(androidx.compose.foundation.layout.Arrangement.Center),
    /**
     * Each constant holds one arrangement instance, created once when the enum initializes.
     */
    Start(androidx.compose.foundation.layout.Arrangement.Top),
    End(androidx.compose.foundation.layout.Arrangement.Bottom),
    SpaceEvenly(androidx.compose.foundation.layout.Arrangement.SpaceEvenly),
    SpaceBetween(androidx.compose.foundation.layout.Arrangement.SpaceBetween),
    SpaceAround(androidx.compose.foundation.layout.Arrangement.SpaceAround),
}
