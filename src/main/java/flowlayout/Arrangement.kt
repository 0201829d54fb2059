package flowlayout

/**
 * Arrangement types for flow layouts, each backed by a layout arrangement.
 */
enum class Arrangement(internal val arrangement: n0.e_2.m_2) {
    /**
     * Place row or column items centered horizontally/vertically.
     */
    Center(n0.e_2.a.b()),
    /**
     * Each constant holds one arrangement instance, created once when the enum initializes.
     */
    Start(n0.e_2.a.h()),
    End(n0.e_2.a.a()),
    SpaceEvenly(n0.e_2.a.f()),
    SpaceBetween(n0.e_2.a.e()),
    SpaceAround(n0.e_2.a.d()),
}
