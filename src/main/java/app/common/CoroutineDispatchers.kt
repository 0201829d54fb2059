package app.common

import kotlinx.coroutines.Dispatchers

open class CoroutineDispatchers {
    /**
     * Only defaultDispatcher is open, so only it can be replaced in a subclass.
     */
    private val mainDispatcher = Dispatchers.c()
    open val defaultDispatcher = Dispatchers.b()
    private val ioDispatcher = Dispatchers.a()
}
