/*
 * Records one transaction's start time and id and tracks its BLE and network sides separately,
 * each starting IN_PROGRESS until a setter changes it.
 */
package app.ble

class BleTransaction(
    private val startTime: Long,
    private val transactionId: Long,
    private var bleStatus: ProgressStatus = ProgressStatus.IN_PROGRESS,
    private var networkStatus: ProgressStatus = ProgressStatus.IN_PROGRESS,
) {
    fun getStartTime(): Long = startTime

    fun getTransactionId(): Long = transactionId

    /**
     * True once either side is COMPLETE; isError checks the same way, so both can be true at once.
     */
    fun isCompleted(): Boolean =
        (bleStatus == ProgressStatus.COMPLETE) || (networkStatus == ProgressStatus.COMPLETE)

    fun isError(): Boolean =
        (bleStatus == ProgressStatus.ERROR) || (networkStatus == ProgressStatus.ERROR)

    fun setBleStatus(status: ProgressStatus) {
        this.bleStatus = status
    }

    fun setNetworkStatus(status: ProgressStatus) {
        this.networkStatus = status
    }
}
