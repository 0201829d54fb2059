/*
 * Holds one command's timing, error text, RSSI and optional transaction id.
 */
package app.ble

data class CarKeyData(
    val command: String?,
    val timeSpent: Long,
    val error: String? = null,
    val rssi: Int = 0,
    val transactionId: Long? = null,
)
