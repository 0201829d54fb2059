/*
 * Callback contract invoked once the terms of service are accepted.
 */
package com.raltatia.activity

interface TermsListener {
    fun onTermsOfServiceAccepted()
}
