/*
 * Decides per market whether anti-theft location jitter applies, and exposes the result as
 * LiveData. updateAntiTheft reads a JSON feature flag and checks the given market against it. It
 * then posts the market, the enabled flag and a randomizer that jitters coordinates only when
 * enabled. Observers should apply the posted randomizer rather than the one passed to the
 * constructor.
 */
package app.antitheft

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import antitheft.AntiTheftMarkets
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.google.gson.JsonElement
import location.geo.Coordinates
import location.geo.RandomJitter
import javax.inject.Inject

internal class AntiTheftViewModel(
    private val launchDarklyManager: LaunchDarklyManager,
    private val randomizer: (Coordinates) -> Coordinates,
    private val antiTheftJsonParser: AntiTheftMarkets
) : ViewModel() {

    /**
     * The injected path supplies the shared jitter object and the AntiTheftMarkets parser, while
     * the primary constructor accepts both explicitly.
     */
    @Inject constructor(launchDarklyManager: LaunchDarklyManager) :
        this(launchDarklyManager, DefaultRandomizer, AntiTheftMarkets)

    private val antiTheftEnabledData = MutableLiveData<Boolean>()
    val antiTheftEnabled: LiveData<Boolean> = antiTheftEnabledData

    private val randomizerMutable = MutableLiveData<(Coordinates) -> Coordinates>()
    val randomizerLiveData: LiveData<(Coordinates) -> Coordinates> = randomizerMutable

    private val messageData = MutableLiveData<String>()
    val message: LiveData<String> = messageData

    /**
     * A null market returns before anything is posted, so observers keep their previous values;
     * postValue hands values to the main thread, so this may run off it.
     */
    fun updateAntiTheft(coreRequestMarket: String?) {
        if (coreRequestMarket == null) return
        messageData.postValue(coreRequestMarket)

        val activeMarkets: JsonElement = launchDarklyManager.getJsonFlag(FeatureFlag.ANTI_THEFT_BY_MARKET)
        val isFiltered = antiTheftJsonParser.containsMarket(coreRequestMarket, activeMarkets)
        antiTheftEnabledData.postValue(isFiltered)

        // The flag is captured when the randomizer is created, so each posted randomizer keeps its
        // decision even after later updates.
        randomizerMutable.postValue(ConditionalRandomizer(isFiltered, this))
    }

    private object DefaultRandomizer : (Coordinates) -> Coordinates {
        override fun invoke(coordinates: Coordinates): Coordinates = defaultSample.jitter(coordinates)!!
    }

    // Applies the view model's randomizer only while anti-theft is enabled.
    private class ConditionalRandomizer(
        private val enabled: Boolean,
        private val viewModel: AntiTheftViewModel
    ) : (Coordinates) -> Coordinates {
        override fun invoke(coordinates: Coordinates): Coordinates {
            return if (enabled) viewModel.randomizer.invoke(coordinates) else coordinates
        }
    }

    companion object {
        val defaultSample: RandomJitter = RandomJitter(0.25)
    }
}
