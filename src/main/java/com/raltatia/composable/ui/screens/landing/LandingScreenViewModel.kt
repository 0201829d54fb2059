/*
 * Supplies the landing screen with a greeting, default booking times, use cases and highlight
 * cards as LiveData, each filled once by its own coroutine started in init. The four loads are
 * independent, so observers may see the values arrive in any order.
 */
package com.raltatia.composable.ui.screens.landing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.composable.model.search.BookingTimes
import app.filters.InformationalItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import app.repo.FeatureHighlightRepo
import app.repo.LandingUseCaseProvider
import landing2.LandingUseCase
import javax.inject.Inject

class LandingScreenViewModel @Inject constructor(
    private val landingUseCaseUseCase: LandingUseCaseProvider,
    private val informationalItemsRepo: FeatureHighlightRepo
) : ViewModel() {

    private val greetingData = MutableLiveData<String>()
    val greeting: LiveData<String> = greetingData

    private val bookingTimesData = MutableLiveData<BookingTimes>()
    val bookingTimes: LiveData<BookingTimes> = bookingTimesData

    private val informationalItemsData = MutableLiveData<List<LandingUseCase>>()
    val informationalItems: LiveData<List<LandingUseCase>> = informationalItemsData

    private val cardsData = MutableLiveData<List<InformationalItem>>()
    internal val cards: LiveData<List<InformationalItem>> = cardsData

    init {
        // The greeting is a fixed string posted after a one-second delay, so greeting has no value
        // for that first second.
        viewModelScope.launch {
            delay(1000)
            greetingData.postValue("Robin")
        }

        viewModelScope.launch {
            // The default booking window runs from now to the same time one day later, for example
            // 10:00 today to 10:00 tomorrow.
            val start = DateTime.now()
            val end = start.plusDays(1)
            bookingTimesData.postValue(BookingTimes.AtTimes(start, end))
        }
        viewModelScope.launch {
            informationalItemsData.postValue(landingUseCaseUseCase.getLandingUseCases())
        }
        viewModelScope.launch {
            cardsData.postValue(informationalItemsRepo.loadHighlights())
        }
    }
}
