/*
 * Wraps the session manager's callback-based lead creation: each submit starts one request and
 * sends its outcome to exactly one of the two event streams the form observes.
 */
package com.raltatia.activity.owner

import androidx.lifecycle.ViewModel
import app.di2.SessionManager
import app.network2.RetrofitCallback
import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateRequest
import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateResponse
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.ui.base.LiveEvent

/**
 * Sends the car lead form's request; the backend's answer, or its error, arrives once as an event.
 */
class CarLeadViewModel(private val sessionManager: SessionManager) : ViewModel() {
    val leadCreated = LiveEvent<CarsLeadCreateResponse?>()
    val error = LiveEvent<RetrofitError>()

    fun submit(request: CarsLeadCreateRequest) {
        sessionManager.createCarsLead(request, object : RetrofitCallback<CarsLeadCreateResponse> {
            override fun success(response: CarsLeadCreateResponse?) {
                // A null body is still posted, so observers see a success even without a response
                // object.
                leadCreated.value = response
            }

            override fun failure(error: RetrofitError) {
                // The label is needed because the callback's parameter named error shadows the
                // view model's error property.
                this@CarLeadViewModel.error.value = error
            }
        })
    }
}
