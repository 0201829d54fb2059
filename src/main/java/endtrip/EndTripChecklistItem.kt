/*
 * Observable checklist row for data binding: the drawable id and text are fixed, and the checked
 * state notifies the binding each time it is set, even to the same value. equals and hashCode
 * include the checked state, so an item's hash changes when it is toggled.
 */
package endtrip

import androidx.databinding.BaseObservable

class EndTripChecklistItem(
    val drawableId: Int,
    val text: CharSequence,
    /**
     * User input.
     */
    private var _checked: Boolean = false
) : BaseObservable() {

    /**
     * User input.
     */
    var checked: Boolean
        get() = _checked
        set(value) {
            // Stored before notifying so bound views read the new value.
            _checked = value
            // binding id of this property
            notifyPropertyChanged(1)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EndTripChecklistItem) return false
        if (drawableId != other.drawableId) return false
        if (text != other.text) return false
        if (checked != other.checked) return false
        return true
    }

    override fun hashCode(): Int {
        var result = drawableId
        result = 31 * result + text.hashCode()
        result = 31 * result + if (_checked) 1 else 0
        return result
    }

    override fun toString(): String {
        return "EndTripChecklistItem(drawableId=$drawableId, text=$text, _checked=$checked)"
    }

}
