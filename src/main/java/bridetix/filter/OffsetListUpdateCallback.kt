/*
 * The differ reports positions within the paged list; adding one converts them to adapter
 * positions. For example, five cars inserted at 0 reach the adapter as inserted at 1. Counts and
 * payloads pass through unchanged.
 */
package bridetix.filter

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Shifts every reported position by one to make room for the header row.
 */
class OffsetListUpdateCallback(
    adapterCallback: AdapterListUpdateCallback
) : ListUpdateCallback {
    private val delegate = adapterCallback
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        delegate.onChanged(position + 1, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        delegate.onInserted(position + 1, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        delegate.onMoved(fromPosition + 1, toPosition + 1)
    }

    override fun onRemoved(position: Int, count: Int) {
        delegate.onRemoved(position + 1, count)
    }
}
