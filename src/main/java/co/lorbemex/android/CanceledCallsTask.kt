/*
 * Adapts an ArrayResultCollector of Call to a TaskCallback, passing the collected array on success
 * and the failure signal through unchanged.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class CanceledCallsTask(val callback: TaskCallback<Array<Call>>,
                        canceledCalls: Array<Call>,
                        c: Class<Call>, maxSize: Int):
    ArrayResultCollector<Call>(c, maxSize) {

    override fun onTaskSuccess(canceledCalls: Array<Call>) {
        callback.onTaskSuccess(canceledCalls)
    }

    override fun onTaskFailure() {
        callback.onTaskFailure()
    }

}
