/*
 * Holds the damage report's answers and turns them into rows for the report list. The hosting
 * screen supplies the inspection type and the pending photos, and each of those changes rebuilds
 * the rows on a background dispatcher. Edits to odor, comment and interior issues update the
 * stored answers in place and only recompute the completeness flag. The inspection type is kept in
 * the SavedStateHandle and read back in init, so a recreated instance rebuilds its rows at once.
 * Clicks leave as one-shot events, which observers handle once each.
 */
package inspection.damage

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.common.CoroutineDispatchers
import app.common.Event
import app.ext.postEvent
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InteriorIssues
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel
import com.raltatia.feature.inspection.damage.model.InspectionDamageType
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionDataModel
import com.raltatia.feature.inspection.damage.model.InspectionReportOptionType
import com.raltatia.feature.inspection.damage.model.InteriorIssueEntry
import com.raltatia.feature.inspection.damage.model.InteriorIssueType
import kotlinx.coroutines.launch

/**
 * The report screen of the damage flow (TripInspectionDamageFragment), shared with
 * DamageInspectionActivity: the report's rows (photos, odor, interior issues, comment) for the
 * inspection type, and the events the activity turns into flow steps.
 */
class InspectionDamageReportViewModel(
    private val dispatchers: CoroutineDispatchers,
    private val savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * The report answers. A type change resets the odor, comment and issue answers but keeps the
     * photos.
     */
    private var inspectionType: InspectionDamageType? = null
    private var photos: List<PendingInspectionPhoto> = emptyList()
    private var odorOption = InspectionReportOptionDataModel(InspectionReportOptionType.ODOR)
    /**
     * One comment object serves the whole report. The comment row is built around it, and comment
     * edits copy their text into it.
     */
    private val commentOption = InspectionReportOptionDataModel(InspectionReportOptionType.COMMENT)
    /**
     * A set, so selecting an issue twice stores it once, and it keeps the order in which issues
     * were selected.
     */
    private val selectedIssues = LinkedHashSet<InteriorIssueType>()

    private val mutableReportItems = MutableLiveData<List<InspectionDamageReportItemDataModel>>()
    internal val reportItemsLive: LiveData<List<InspectionDamageReportItemDataModel>> get() = mutableReportItems

    /** True once the report holds something to send: a photo, a checked option, a comment or an issue. */
    private val mutableCommentRequired = MutableLiveData(false)
    /**
     * Set with postValue, so an update reaches observers asynchronously, after the current work.
     */
    val commentRequired: LiveData<Boolean> get() = mutableCommentRequired

    private val mutableUpdateEvent = MutableLiveData<Event<Unit>>()
    val updateEvent: LiveData<Event<Unit>> get() = mutableUpdateEvent

    private val mutablePhotoEvent = MutableLiveData<Event<InspectionCameraPhoto>>()
    val photoEvent: LiveData<Event<InspectionCameraPhoto>> get() = mutablePhotoEvent

    private val mutableSelectedReportOption = MutableLiveData<InspectionReportOptionDataModel>()
    val selectedReportOption: LiveData<InspectionReportOptionDataModel> get() = mutableSelectedReportOption

    private val mutableDismissEvent = MutableLiveData<Event<Unit>>()
    val dismissEvent: LiveData<Event<Unit>> get() = mutableDismissEvent

    /** The selected interior issues, as the report sends them. */
    val reportItems: List<InteriorIssues>
        get() = selectedIssues.map { InteriorIssues(label_id = it.labelId, value = it.serverEnum) }

    /**
     * Restores the type from the saved state. The same type set again later keeps the answers,
     * since only a different type resets them.
     */
    init {
        savedState.get<InspectionDamageType>(KEY_INSPECTION_TYPE)?.let { setInspectionType(it) }
    }

    fun setInspectionType(type: InspectionDamageType) {
        // Example: with CAR_INTERIOR_DAMAGE_INSPECTION restored, setting it again keeps the odor,
        // comment and issues. Setting CAR_INTERIOR_ISSUE_INSPECTION clears all three.
        if (type != inspectionType) {
            odorOption = InspectionReportOptionDataModel(InspectionReportOptionType.ODOR)
            commentOption.comment = null
            selectedIssues.clear()
        }
        inspectionType = type
        // Saved on every call so the type survives process recreation.
        savedState[KEY_INSPECTION_TYPE] = type
        updateItems()
    }

    /**
     * Photos given before any type are stored; they show in the rows once a type arrives.
     */
    fun setPendingPhotos(photos: List<PendingInspectionPhoto>) {
        this.photos = photos
        updateItems()
    }

    fun onAddPhotoClick() = mutableUpdateEvent.postEvent()

    fun onPhotoClick(photo: InspectionCameraPhoto) = mutablePhotoEvent.postEvent(photo)

    /**
     * Rows are not rebuilt here. An ODOR option replaces the stored odor object, while a COMMENT
     * option copies only its text into the shared comment object. The option is then echoed on
     * selectedReportOption.
     */
    fun onOptionUpdate(option: InspectionReportOptionDataModel) {
        when (option.optionType) {
            InspectionReportOptionType.ODOR -> odorOption = option
            InspectionReportOptionType.COMMENT -> commentOption.comment = option.comment
        }
        mutableSelectedReportOption.value = option
        updateCommentRequired()
    }

    fun onUpdateInteriorIssueItem(entry: InteriorIssueEntry) {
        // Removing an issue that was never selected changes nothing.
        if (entry.isSelected) selectedIssues.add(entry.interiorIssueType) else selectedIssues.remove(entry.interiorIssueType)
        updateCommentRequired()
    }

    /** Sends the report: the activity submits it on this event. */
    fun triggerUpdate() = mutableDismissEvent.postEvent()

    private fun updateItems() {
        // No rows are built until a type is known.
        val type = inspectionType ?: return
        // These local copies give the background build the values at call time, even if they are
        // reassigned before it runs. commentOption is not copied; the same object is passed on.
        val photos = photos
        val odor = odorOption
        viewModelScope.launch(dispatchers.defaultDispatcher) {
            val items = buildList {
                add(InspectionDamageReportItemDataModel.PhotoViewerDataModel(photos))
                // Photos always come first and the comment always last. Example:
                // CAR_INTERIOR_ISSUE_INSPECTION gives three rows (photos, issues, comment); a type
                // matching neither check gives two rows.
                if (type == InspectionDamageType.START_TRIP_INTERIOR_DAMAGE_INSPECTION ||
                    type == InspectionDamageType.CAR_INTERIOR_DAMAGE_INSPECTION
                ) {
                    add(InspectionDamageReportItemDataModel.OptionDataModel(odor))
                }
                if (type == InspectionDamageType.CAR_INTERIOR_ISSUE_INSPECTION) {
                    // The issue row offers every InteriorIssueType. Which ones are selected is
                    // tracked in selectedIssues, not in this list.
                    add(InspectionDamageReportItemDataModel.InteriorIssueDataModel(InteriorIssueType.values().toList()))
                }
                add(InspectionDamageReportItemDataModel.CommentDataModel(commentOption, R.string.inspection_damage_comment_hint))
            }
            // postValue is used because this runs on the default dispatcher.
            mutableReportItems.postValue(items)
        }
        // Runs on the calling thread right away, before the rebuilt rows are posted.
        updateCommentRequired()
    }

    private fun updateCommentRequired() {
        // Any single answer makes the report complete. A comment of only blanks does not count.
        val complete = photos.isNotEmpty() || odorOption.checked || !commentOption.comment.isNullOrBlank() ||
            selectedIssues.isNotEmpty()
        mutableCommentRequired.postValue(complete)
    }

    /**
     * Creates the view model with the SavedStateHandle tied to the given owner. No default
     * arguments are passed, so the handle holds only restored state.
     */
    class Factory(
        private val dispatchers: CoroutineDispatchers,
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        /**
         * The cast assumes the requested class is InspectionDamageReportViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            InspectionDamageReportViewModel(dispatchers, handle) as T
    }

    private companion object {
        /**
         * The key under which the inspection type is saved and restored.
         */
        const val KEY_INSPECTION_TYPE = "inspection_type"
    }
}
