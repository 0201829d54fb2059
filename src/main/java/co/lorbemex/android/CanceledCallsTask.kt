package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

/**
 * Passes the collected result or failure unchanged to callback.
 */
class CanceledCallsTask(val callback: TaskCallback<Array<Call2>>,
                        canceledCalls: Array<Call2>,
                        c: Class<Call2>, maxSize: Int):
    ArrayResultCollector<Call2>(c, maxSize) {

    override fun onTaskSuccess(canceledCalls: Array<Call2>) {
        callback.onTaskSuccess(canceledCalls)
    }

    override fun onTaskFailure() {
        callback.onTaskFailure()
    }

}
