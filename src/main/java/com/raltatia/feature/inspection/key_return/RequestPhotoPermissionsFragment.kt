/*
 * Drives the runtime camera and fine-location permission steps for taking photos, reacting to
 * three event streams from the activity-scoped PhotoPermissionsViewModel. Each event either
 * launches a system permission prompt through a registered launcher, or shows an explanatory
 * dialog when the system says a rationale is due. Every granted result loops back to
 * viewModel.checkPhotoPermissions, so the view model decides what happens next. A granted location
 * permission also starts a location request before that check. Results that arrive through the
 * older onActivityResult and onRequestPermissionsResult callbacks are routed into the same checks
 * by request code.
 */
package com.raltatia.feature.inspection.key_return

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import api.keys.AppConfig
import javax.inject.Inject
import app.ext.findOrAddFragment
import app.ext.observeEvent
import app.ext.requestCameraPermission
import app.ext.showLocationPermissionDialog
import location.LocationTracker
import camera4.CameraAccessDialog

class RequestPhotoPermissionsFragment : HiltKeyReturnThirdFragment() {

    companion object {

        private const val FRAGMENT_TAG = "RequestPhotoPermissionsFragment"

        /**
         * Looks the fragment up by FRAGMENT_TAG through findOrAddFragment; the lambda supplies a
         * fresh instance for the case where none is found.
         */
        fun newInstance(fragmentManager: FragmentManager): Fragment =
            fragmentManager.findOrAddFragment(FRAGMENT_TAG) {

                RequestPhotoPermissionsFragment()
            }
    }

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var locationProvider: LocationTracker
    /**
     * Scoped to the activity, so the events observed here come from the view model instance the
     * whole activity shares.
     */
    private val viewModel: PhotoPermissionsViewModel by activityViewModels()

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Both launchers are registered as fields, during construction, because the Activity Result
     * API requires registration before the fragment is created.
     */
    private val locationPermissionLauncher = registerForActivityResult(RequestPermission()) {
        onLocationPermissionResult(it)
    }

    private val cameraPermissionLauncher = registerForActivityResult(RequestPermission()) {
        onCameraPermissionResult(it)
    }

    /**
     * A denial shows the camera access dialog instead of prompting again. A grant only re-runs the
     * view model check, which emits the next event if something is still missing.
     */
    private fun onCameraPermissionResult(success: Boolean) {
        if (success) {
            viewModel.checkPhotoPermissions()
        } else showCameraAccessDialog()
    }

    private fun onLocationPermissionResult(success: Boolean) {
        if (success) {
            // The tracker is started before the re-check, so location work begins as soon as
            // permission exists.
            locationProvider.requestLocation()
            viewModel.checkPhotoPermissions()
        } else activity?.let { it.showLocationPermissionDialog() }
    }

    private fun showCameraAccessDialog() {
        CameraAccessDialog.newInstance().show(parentFragmentManager, "Fuel Inspection Camera Access")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = activity
        // Results are dropped once the activity is gone or finishing, so no further permission
        // events are driven into a screen that is being torn down.
        if (activity == null || activity.isFinishing) return

        // camera intent request
        if (requestCode == 1005) {
            viewModel.checkPhotoPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)

        viewModel.fallbackEvents.observeEvent(this) {
            // shouldShowRequestPermissionRationale exists only from API 23 (M). Below that,
            // permissions are granted at install, so the launcher path is taken directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showCameraAccessDialog()
            } else {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }

        viewModel.permissionRequiredEvents.observeEvent(this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                activity?.let { it.showLocationPermissionDialog() }
            } else {
                locationPermissionLauncher.launch(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
            }
        }

        viewModel.locationRequiredEvents.observeEvent(this) {
            // Settings are opened only while the fragment is attached to an activity; the fragment
            // itself is handed to AppConfig.
            activity?.let { configs.openLocationSettings(this) }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            // location permission request
            100 -> {
                // Results are matched by permission name, not by position. indexOf gives -1 when
                // location is absent, for example in the empty arrays of an interrupted request,
                // and the view model simply re-checks.
                val locationIndex = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
                when {
                    locationIndex == -1 -> viewModel.checkPhotoPermissions()

                    grantResults[locationIndex] == PackageManager.PERMISSION_GRANTED -> {
                        locationProvider.requestLocation()
                        viewModel.checkPhotoPermissions()
                    }

                    else -> {
                        val activity = activity
                        // After a denial, a false rationale flag means the user chose not to be
                        // asked again. In that case the app's own dialog is the only route left,
                        // because the system prompt will no longer appear.
                        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            activity.showLocationPermissionDialog()
                        }
                    }
                }
            }

            // camera permission request
            101 -> {
                val cameraIndex = permissions.indexOf(Manifest.permission.CAMERA)
                when {
                    // If the camera is missing from the result arrays, the request did not
                    // complete, so it is issued again under the same code.
                    cameraIndex == -1 -> requestCameraPermission(101)

                    grantResults[cameraIndex] == PackageManager.PERMISSION_GRANTED -> viewModel.checkPhotoPermissions()

                    else -> showCameraAccessDialog()
                }
            }
        }
    }
}
