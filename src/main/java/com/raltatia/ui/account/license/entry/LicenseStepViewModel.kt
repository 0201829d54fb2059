/*
 * Shares the current license flow step as LiveData; setStep may be called from any thread.
 */
package com.raltatia.ui.account.license.entry

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LicenseStepViewModel: ViewModel() {
    private val mutableStep = MutableLiveData<Int>()
    val step: LiveData<Int> = mutableStep

    fun setStep(step: Int) {
        // postValue delivers on the main thread later, so observers may see only the last of
        // several quick calls.
        mutableStep.postValue(step)
    }
}
