package com.raltatia.activity.owner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di2.SessionManager
import javax.inject.Inject

/**
 * Builds the car lead form's view model around the app's session manager, which sends the lead.
 */
class CarLeadViewModelFactory @Inject constructor(
    private val sessionManager: SessionManager
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CarLeadViewModel(sessionManager) as T
}
