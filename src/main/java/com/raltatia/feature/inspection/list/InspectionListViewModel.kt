/*
 * Loads a car's inspections from the inspection API and holds what the two inspection screens
 * show. Setting carId starts refresh, and its result lands in inspections. onItemClick stores the
 * picked inspection, builds its detail rows through updateDetailContent and sets screen to DETAIL,
 * while handleBackPressed sets it back. Fetches run on an RxJava io thread and are tracked in
 * disposables, which onCleared disposes.
 */
package com.raltatia.feature.inspection.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiServices
import com.raltatia.api_getaround.api.CarInspectionApi
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * A car's inspection history: the list of its inspections and, after one is picked, its photos
 * and comments. The activity switches between the two screens as [screens] says.
 */
class InspectionListViewModel @Inject constructor(
    private val apiServices: ApiServices,
) : ViewModel() {
    /**
     * Each tag matches the simple name of the fragment that shows that screen.
     */
    enum class Screen(val tag: String) {
        LIST("InspectionListFragment"),
        DETAIL("InspectionDetailFragment")
    }

    private val disposables = CompositeDisposable()
    private val screen = MutableLiveData(Screen.LIST)
    private val inspectionList = MutableLiveData<List<Inspection>>()
    /**
     * Set only by onItemClick, and null until a row is tapped.
     */
    private var selectedInspection: Inspection? = null

    val inspections: LiveData<List<Inspection>> = inspectionList
    val reviewContent: LiveData<List<InspectionReviewContentItemDataModel>> get() = detailContent

    /** Setting the car loads its inspections. */
    var carId: String = ""
        set(value) {
            field = value
            refresh()
        }

    fun screens(): LiveData<Screen> = screen

    fun getInspection(): Inspection? = selectedInspection

    /** Loads the car's inspections again; a failed load is logged and shows an empty list. */
    fun refresh() {
        // An empty car id means there is nothing to load. This also covers the initial empty
        // value, so a refresh before carId is set does nothing.
        if (carId.isEmpty()) return
        // The request asks only for the fields in INSPECTION_FIELDS, and a response with null
        // items maps to an empty list rather than failing.
        apiServices.swaggerService.create(CarInspectionApi::class.java)
            .getInspections(xFields = INSPECTION_FIELDS, carId = carId)
            .map { it.items.orEmpty().toList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    ThrowableLogger(it)
                    inspectionList.value = emptyList()
                },
                onSuccess = { inspectionList.value = it },
            ).addTo(disposables)
    }

    /**
     * The detail rows are published with postValue, so they can arrive after the switch to DETAIL.
     * The detail fragment still gets them whenever they land, because LiveData keeps the latest
     * value.
     */
    fun onItemClick(inspection: Inspection) {
        selectedInspection = inspection
        updateDetailContent(inspection.photos, inspection.comments)
        screen.value = Screen.DETAIL
    }

    /** From the detail screen back goes to the list; on the list it is not handled here. */
    fun handleBackPressed(): Boolean {
        // Returning false lets the caller apply its own back handling on the list screen.
        if (screen.value != Screen.DETAIL) return false
        screen.value = Screen.LIST
        return true
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    companion object {
        private const val INSPECTION_FIELDS = "items{id,created_at,photos,comments,context,report{type,interior,exterior}}"
    }
    object ThrowableLogger : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            AppLogger.d(it)
        }
    }

    /**
     * Backs reviewContent and is written only by updateDetailContent, through postValue.
     */
    private val detailContent = MutableLiveData<List<InspectionReviewContentItemDataModel>>()

    fun updateDetailContent(photos: List<InspectionPhoto>?, comments: List<InspectionComment>?) {
        viewModelScope.launch {
            val items = mutableListOf<InspectionReviewContentItemDataModel>()
            // For example, photos null and comments [a, b] give two comment rows, with
            // firstComment true only for a. Both lists null or empty give a single
            // NoReportedIssues row.
            if (photos.isNullOrEmpty() && comments.isNullOrEmpty()) {
                items.add(InspectionReviewContentItemDataModel.NoReportedIssues)
            } else {
                photos?.let {
                    items.add(InspectionReviewContentItemDataModel.PhotoViewerDataModel(photos = it))
                }
                comments?.let {
                    items.addAll(it.mapIndexed { i, comment ->
                        InspectionReviewContentItemDataModel.CommentReviewerDataModel(
                            comment = comment,
                            firstComment = i == 0,
                        )
                    })
                }
            }
            detailContent.postValue(items)
        }
    }
}
