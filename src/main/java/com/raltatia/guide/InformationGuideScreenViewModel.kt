/*
 * Drives a paged information guide. createItems stores the guide type and publishes its section
 * list. The UI reports the page it shows through onPageChange, which sets currentPage and the
 * button label. onButtonClick then either requests the next page index or, on the last page,
 * tracks the end event and sends FINISH; onSkipClick tracks the skip event and sends FINISH. Every
 * handler launches in viewModelScope and returns its Job, and no analytics are sent while
 * guideType is still null.
 */
package com.raltatia.guide

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class InformationGuideScreenViewModel @Inject constructor(
    private val instrumentation: GuideAnalyticsTracker
) : ViewModel() {
    /**
     * Empty until createItems runs; its size decides which page counts as the last.
     */
    private val mutablePages = MutableStateFlow<List<GuideSection>>(emptyList())
    val pages = mutablePages.asStateFlow()

    private val mutableSkipVisible = MutableStateFlow(false)
    val skipVisible = mutableSkipVisible.asStateFlow()

    private val mutableButtonType = MutableStateFlow(ButtonLabel.GET_STARTED)
    val buttonType = mutableButtonType.asStateFlow()

    /**
     * Null until onButtonClick first asks for a next page.
     */
    private val mutablePageIndex = MutableStateFlow<Int?>(null)
    val pageIndex = mutablePageIndex.asStateFlow()

    /**
     * CONFLATED keeps only the latest unread action, so send never suspends and repeated FINISH
     * sends collapse into one.
     */
    private val navigationChannel = Channel<GuideAction>(Channel.CONFLATED)
    val navigationEvents = navigationChannel.receiveAsFlow()

    /**
     * Changed only by onPageChange, so it follows the page the UI reports rather than the index
     * requested here.
     */
    private var currentPage = 0

    private var guideType: InformationGuideType? = null

    fun onButtonClick(): Job = viewModelScope.launch {
        // With no pages this is -1, so no index matches and a click just requests page 1.
        val lastItem = mutablePages.value.size - 1
        if (currentPage == lastItem) {
            guideType?.let {
                instrumentation.trackButtonClick(
                    context = it.context,
                    name = it.endButtonClickEventName
                )
            }
            navigationChannel.send(GuideAction.FINISH)
            return@launch
        }
        mutablePageIndex.emit(currentPage + 1)
        // Tested against the unchanged currentPage, so the start event fires only when moving on
        // from the first page.
        if (currentPage == 0) {
            guideType?.let {
                instrumentation.trackButtonClick(
                    context = it.context,
                    name = it.startButtonClickEventName
                )
            }
        }
    }

    fun onPageChange(index: Int): Job = viewModelScope.launch {
        currentPage = index
        val pages = mutablePages.value
        // Index 0 is tested first, so a one-page guide shows GET_STARTED, not DONE; with 11 pages,
        // index 10 gives DONE and index 4 gives CONTINUE.
        val label = when (index) {
            0 -> ButtonLabel.GET_STARTED
            pages.size - 1 -> ButtonLabel.DONE
            else -> ButtonLabel.CONTINUE
        }
        mutableButtonType.emit(label)
    }

    fun onSkipClick(): Job = viewModelScope.launch {
        guideType?.let {
            instrumentation.trackButtonClick(
                context = it.context,
                name = it.skipButtonClickEventName
            )
        }
        navigationChannel.send(GuideAction.FINISH)
    }

    fun createItems(informationGuideType: InformationGuideType): Job = viewModelScope.launch {
        guideType = informationGuideType
        val items: MutableList<GuideSection> = mutableListOf()
        val type = informationGuideType
        if (type is InformationGuideType.TripOnboarding) {
            if (type.firstTime) {
                items.add(GuideSectionCatalog.newGuestSection)
            } else {
                items.add(GuideSectionCatalog.returnGuestSection)
                // Only returning guests see the skip control; for first-time guests it stays
                // false.
                mutableSkipVisible.emit(true)
            }
            items.add(GuideSectionCatalog.fuelSection)
            items.add(GuideSectionCatalog.pickupSection)
            items.add(GuideSectionCatalog.parkingSection)
            items.add(GuideSectionCatalog.tollSection)
            items.add(GuideSectionCatalog.towingSection)
            items.add(GuideSectionCatalog.lateSection)
            items.add(GuideSectionCatalog.smokingSection)
            items.add(GuideSectionCatalog.cleanlinessSection)
            items.add(GuideSectionCatalog.mileageSection)
            items.add(GuideSectionCatalog.cancellationSection)
        }
        mutablePages.emit(items)
    }
}
