/*
 * Names the two layout axes, Horizontal and Vertical.
 */
package flowlayout

enum class Orientation {
    Horizontal, Vertical
}
