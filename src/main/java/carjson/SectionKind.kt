/*
 * Keys for the nested location sections; sectionFields emits them in this order.
 */
package carjson

enum class SectionKind(val key: String) {
    ADDRESS("address"),
    POSITION("position")
}
