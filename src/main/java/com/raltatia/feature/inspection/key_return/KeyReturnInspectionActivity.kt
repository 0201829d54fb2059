/*
 * Runs the key-return inspection: it swaps fragments in one container as
 * KeyReturnInspectionViewModel emits navigation, and it takes photos with the system camera.
 * onCreate reads the inspection model and type from intent extras, builds both view models,
 * attaches the observers, then calls viewModel.init() and adds the permissions fragment. The
 * camera opens on the permissions view model's ready event or on a retake event, and the result
 * comes back through onActivityResult to viewModel.onPhotoCapture. A submitted event returns
 * RESULT_OK with the KEY_RETURN type and closes the activity.
 */
package com.raltatia.feature.inspection.key_return

import org.greenrobot.eventbus.Subscribe
import app.analytics2.InspectionAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import app.common2.EventBus as AppEventBus
import com.raltatia.activity.SignInActivity
import com.raltatia.activity.account.PhotoProcessor
import com.raltatia.android.R
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.key_return.KeyReturnInspectionViewModel.FragmentType
import com.raltatia.feature.inspection.model.InspectionModel
import api.keys.AppConfig
import app.inspection.endtrip.EndTripFragment
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.ext.createTempImageFile
import app.ext.getPhotoProviderUri
import app.ext.observeEvent
import ext.observeValue
import app.ext.putParcelableExtra
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import app.inspection.ui2.InspectionViewModel
import com.raltatia.feature.inspection.MediaConnector
import com.raltatia.android.R.id as ViewIds

class KeyReturnInspectionActivity : HiltKeyReturnInspectionActivity(R.layout.activity_generic_fragment_container_with_toolbar) {
    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var mediaConnector: MediaConnector

    @Inject
    lateinit var tripInspectionManager: InspectionRepository

    @Inject
    lateinit var instrumentation: InspectionAnalytics

    @Inject
    lateinit var tracker: LaunchDarklyManager

    private lateinit var viewModel: KeyReturnInspectionViewModel
    private lateinit var keyCodeViewModel: InspectionViewModel
    private val photoPermissionsViewModel: PhotoPermissionsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inspectionModel = intent.getParcelableExtra<InspectionModel>("com.raltatia.extra.EXTRA_INSPECTION_MODEL")
        val inspectionType = intent.getParcelableExtra<InspectionType>("com.raltatia.extra.INSPECTION_TYPE")
        // Finishes before any setup if either extra is missing or the model is not a
        // TripInspection. The smart cast from this check is what lets inspectionModel.trip and
        // inspectionContext be read further down.
        if (inspectionModel == null || inspectionType == null || inspectionModel !is InspectionModel.TripInspection) {
            finish()
            return
        }

        setupBackButton()
        viewModel = ViewModelProvider(
            this,
            KeyReturnInspectionViewModel.Factory(
                inspectionModel,
                inspectionType,
                PhotoProcessor(this, 70, 1024),
                mediaConnector,
                tripInspectionManager,
                instrumentation
            )
        ).get(KeyReturnInspectionViewModel::class.java)
        keyCodeViewModel = ViewModelProvider(
            this,
            InspectionViewModel.InspectionViewModelFactory(inspectionModel.trip, inspectionModel.inspectionContext, false, this)
        ).get(InspectionViewModel::class.java)

        observeViewModel()

        viewModel.init()
        RequestPhotoPermissionsFragment.newInstance(supportFragmentManager)

        // Recomputes the title after every back-stack change, so popping back from the photo-taken
        // screen restores the key-return title.
        supportFragmentManager.addOnBackStackChangedListener { updateTitle() }

        instrumentation.trackInspectionStepStarted(inspectionModel, inspectionType)
    }

    private fun launchImageCapture() {
        // If createTempImageFile returns null, nothing happens and no camera opens.
        createTempImageFile()?.let { photoFile ->
            viewModel.currentPhotoPath = photoFile.absolutePath
            val photoURI = this.getPhotoProviderUri(photoFile)
            // Request code 1000 must match the check in onActivityResult, or the captured photo is
            // never handed to the view model.
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            }, 1000)
        }
    }

    private fun updateTitle() {
        // Picks the last fragment whose tag equals a FragmentType name and ignores all other
        // fragments. For example, with fragments tagged PHOTO_OVERVIEW then PHOTO_TAKEN it yields
        // PHOTO_TAKEN and title_key_report. If no tag matches, the result is null and the title
        // falls back to title_key_return.
        val fragmentType = supportFragmentManager.fragments
            .mapNotNull { fragment -> FragmentType.values().firstOrNull { it.name == fragment.tag } }
            .lastOrNull()

        findViewById<TextView>(ViewIds.titleText)!!.setText(
            when (fragmentType) {
                FragmentType.PHOTO_TAKEN -> R.string.title_key_report
                else -> R.string.title_key_return
            }
        )
    }

    private fun observeViewModel() {

        photoPermissionsViewModel.readyEvents.observeEvent(this) { launchImageCapture() }
        // Copies each new location fix into viewModel.waypoint as it arrives.
        photoPermissionsViewModel.waypointLiveData.observe(this) { viewModel.waypoint = it }

        viewModel.retake.observeEvent(this) { launchImageCapture() }

        viewModel.submitted.observeEvent(this) {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putParcelableExtra("com.raltatia.extra.EXTRA_INSPECTION_TYPE", InspectionType.KEY_RETURN)
                }
            )
            finish()
        }

        viewModel.navigation.observeValue(this) { transitionData ->
            val fragmentType = transitionData.fragmentType
            val trip = transitionData.trip

            val fragment = when (fragmentType) {
                // When the trip is null, KEY_CODE yields no fragment, so the commit below is
                // skipped and the current screen stays.
                FragmentType.KEY_CODE -> trip?.let { EndTripFragment.newInstance(it) }
                FragmentType.PHOTO_OVERVIEW -> KeyReturnPhotoOverviewFragment.newInstance()
                FragmentType.PHOTO_TAKEN -> KeyReturnPhotoTakenFragment.newInstance()
            }

            if (fragment != null) {
                supportFragmentManager.commit {
                    // The tag is the enum name, which updateTitle depends on to find the visible
                    // FragmentType.
                    replace(R.id.container, fragment, fragmentType.name)
                    if (transitionData.addToBackStack) addToBackStack(fragmentType.name)
                }
            }
        }

        // Any event from the key-code view model moves the flow on to the photo overview.
        keyCodeViewModel.eventsData.observeEvent(this) {
            viewModel.showPhotoOverview()
        }
    }

    private fun setupBackButton() {
        findViewById<ImageView>(ViewIds.nav_button_back)!!.apply {
            setImageResource(R.drawable.ic_arrow_back_black)
            setOnClickListener { onBackPressed() }
        }
    }

    override fun onBackPressed() {
        // Pops one fragment per press, and only leaves the activity once the back stack is empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000) {
            // A cancelled or failed capture is dropped silently, and currentPhotoPath keeps the
            // unused file's path.
            if (resultCode == RESULT_OK) {
                viewModel.onPhotoCapture()
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Subscribe
    fun onGetaroundLogout(event: LogoutEvent) {
        startActivity(SignInActivity.createIntent(this))
    }

    override fun onStart() {
        super.onStart()
        AppEventBus.register(this)
    }

    override fun onStop() {
        AppEventBus.unregister(this)
        super.onStop()
    }

    companion object IntentFactory {
        /**
         * Writes the same two extra keys that onCreate reads back.
         */
        fun createIntent(
            context: Context,
            inspectionTransitionType: InspectionTrigger.KeyReturn
        ): Intent {
            return Intent(context, KeyReturnInspectionActivity::class.java).apply {
                putExtra(
                    "com.raltatia.extra.EXTRA_INSPECTION_MODEL",
                    inspectionTransitionType.inspectionModel
                )
                putParcelableExtra("com.raltatia.extra.INSPECTION_TYPE", inspectionTransitionType.inspectionType)
            }
        }
    }
}
