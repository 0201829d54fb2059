/*
 * The submit button checks all eight fields, builds a lead request from their trimmed text and
 * hands it to the view model, which sends it. The fragment keeps the last request it built, so the
 * success observer can report that request to analytics together with the backend's response.
 * Submit disables the button, and only the error observer turns it back on. On success, the done
 * screen replaces the host activity.
 */
package com.raltatia.activity.owner

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.repo2.TripRepo
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.protocol.Address
import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateRequest
import java.util.Locale
import javax.inject.Inject

/**
 * The native "share my car" form: the owner's name and contacts, the car's postal code, make,
 * model and year. Every field is required; a filled form is sent as a car lead, and once the
 * backend has it the done screen follows with this screen's extras.
 */
class CarLeadCarFragment : CarLeadCarFragmentHiltBase() {

    @Inject
    lateinit var viewModelFactory: CarLeadViewModelFactory

    @Inject
    lateinit var carLeadInstrumentation: CarLeadAnalyticsTracker

    @Inject
    lateinit var googleApiClientConnector: TripRepo

    /**
     * Built on first use in onViewCreated, so the injected factory is read then and not at
     * construction, when the lateinit fields are still unset.
     */
    private val viewModel by lazy { ViewModelProvider(this, viewModelFactory)[CarLeadViewModel::class.java] }

    /**
     * Stays null until the first submit that passes validation, so a response without a request is
     * not tracked.
     */
    private var request: CarsLeadCreateRequest? = null

    private val fieldIds = listOf(
        R.id.car_lead_first_name, R.id.car_lead_last_name, R.id.car_lead_email, R.id.car_lead_phone,
        R.id.car_lead_zip_code, R.id.car_lead_make, R.id.car_lead_model, R.id.car_lead_year
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_car_lead_car, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.car_lead_submit).setOnClickListener { submit(view) }
        // Tracking needs both the request and a non-null response, but navigation happens in
        // either case: even a null success body leads to the done screen.
        viewModel.leadCreated.observe(viewLifecycleOwner) { response ->
            val sent = request
            if (response != null && sent != null) {
                carLeadInstrumentation.trackCarLeadSubmitted(sent, response)
            }
            val activity = requireActivity()
            // Copying the host intent's extras passes along what this screen was started with,
            // such as the source extra, and finishing removes the form from the back stack.
            startActivity(CarLeadDoneActivity.createIntent(activity).putExtras(activity.intent))
            activity.finish()
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            view.findViewById<View>(R.id.car_lead_submit).isEnabled = true
            showRetrofitErrorSnackBar(error)
        }
    }

    private fun submit(view: View) {
        val fields = fieldIds.map { view.findViewById<EditText>(it) }
        // Each field's error is set or cleared before the check, so all blank fields are flagged
        // at once and a field corrected since the last try loses its old error. A value of only
        // spaces counts as empty.
        fields.forEach { it.error = if (TextUtils.isEmpty(it.text.trim())) getStringSafely(R.string.required) else null }
        if (fields.any { it.error != null }) {
            return
        }
        val text = { id: Int -> view.findViewById<EditText>(id).text.toString().trim() }
        val lead = CarsLeadCreateRequest().apply {
            client = "android"
            first_name = text(R.id.car_lead_first_name)
            last_name = text(R.id.car_lead_last_name)
            email = text(R.id.car_lead_email)
            phone = text(R.id.car_lead_phone)
            car_address = Address().apply {
                zipcode = text(R.id.car_lead_zip_code)
                // The country comes from the device locale, not from the form: a device set to a
                // French locale sends FR.
                country = Locale.getDefault().country
            }
            make = text(R.id.car_lead_make)
            model = text(R.id.car_lead_model)
            year = text(R.id.car_lead_year)
            // Null when the host intent has no source extra.
            source = requireActivity().intent.getStringExtra("source")
        }
        request = lead
        // Disabled before sending, so a second tap cannot send the same lead again while the first
        // is pending.
        view.findViewById<View>(R.id.car_lead_submit).isEnabled = false
        viewModel.submit(lead)
    }
}
