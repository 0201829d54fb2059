/*
 * Enumerates twelve analytics element types, each carrying its display value.
 */
package com.raltatia.core.analytics

/** Analytics element type names */
enum class ElementType(val value: String) {
    ACTION("Action"),
    ALERT("Alert"),
    BUTTON("Button"),
    DOCUMENT("Document"),
    MODAL("Modal"),
    NONE("None"),
    PROCESS("Process"),
    SCREEN("Screen"),
    STATUS("Status"),
    TEXT_FIELD("Text Field"),
    TOGGLE("Toggle"),
    WIDGET("Widget");

    companion object {
        /**
         * Returns a new list of the twelve values in declaration order, from "Action" to "Widget".
         */
        fun getValues(): List<String> {
            val list = mutableListOf<String>()
            values().forEach { type ->
                list.add(type.value)
            }
            return list
        }
    }
}
