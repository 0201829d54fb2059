/*
 * Callback contract for anything that must react to a back press.
 */
package com.raltatia.activity

interface BackPressListener {
    fun onBackPressed()
}
