package app.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

open class CoroutineDispatchers @Inject constructor() {
    /**
     * Only defaultDispatcher is open, so only it can be replaced in a subclass.
     */
    private val mainDispatcher = Dispatchers.Main
    open val defaultDispatcher = Dispatchers.Default
    private val ioDispatcher = Dispatchers.IO

    /** The dispatcher for blocking work (network, disk); callers read it as io or io(). */
    val io: CoroutineDispatcher get() = ioDispatcher

    fun io(): CoroutineDispatcher = ioDispatcher
}
