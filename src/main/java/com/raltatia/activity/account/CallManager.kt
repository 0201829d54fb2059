/*
 * Models call state as idle, ended, or an error carrying a message.
 */
package com.raltatia.activity.account

sealed class CallManager {
    object Idle : CallManager()
    object Ended : CallManager()
    data class Error(val message: String) : CallManager()
}
