package fuel.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import com.raltatia.inspection.receipt.Obd2FuelStatus
import com.raltatia.inspection.receipt.TripEndFuelPhotoUrl
import com.raltatia.inspection.receipt.TripFuelAdditionalChargingText
import com.raltatia.inspection.receipt.TripFuelLevel
import com.raltatia.inspection.receipt.TripFuelWarningClickableText
import com.raltatia.inspection.receipt.TripStartFuelPhotoUrl

/**
 * Holds the trip fuel summary as separate LiveData streams: callers push values through the
 * setters, and views observe the read-only properties. No setter reads another stream, so nothing
 * here is derived or checked. Each stream stays empty until its setter has run at least once.
 */
class TripFuelViewModel : ViewModel() {

    /**
     * These are private mutable holders created without an initial value. Reading their value
     * returns null, and observers are not called until the first post.
     */
    private val mutablePhotoUrlEvent = MutableLiveData<Event<String>>()
    private val mutableFuelRequired = MutableLiveData<Boolean>()
    private val mutableStartPhotoUrl = MutableLiveData<TripStartFuelPhotoUrl>()
    private val mutableStartFuelLevel = MutableLiveData<TripFuelLevel>()
    private val mutableEndPhotoUrl = MutableLiveData<TripEndFuelPhotoUrl>()
    private val mutableEndFuelLevel = MutableLiveData<TripFuelLevel>()
    private val mutableFuelCheckEnabled = MutableLiveData<Boolean>()
    private val mutableFuelWarningText = MutableLiveData<TripFuelWarningClickableText>()
    private val mutableAdditionalChargingText =
        MutableLiveData<TripFuelAdditionalChargingText>()
    /**
     * This uses the same type as the warning text but is a separate stream, so posting an error
     * never replaces what fuelWarningText holds.
     */
    private val mutableErrorClickableText = MutableLiveData<TripFuelWarningClickableText>()
    private val mutableFuelLevelAvailable = MutableLiveData<Boolean>()
    private val mutableFuelPhotoRequired = MutableLiveData<Boolean>()
    private val mutableFuelWarningVisible = MutableLiveData<Boolean>()
    private val mutableTargetFuelLevel = MutableLiveData<TripFuelLevel>()
    private val mutableCurrentFuelLevel = MutableLiveData<TripFuelLevel>()
    private val mutableObd2FuelStatus = MutableLiveData<Obd2FuelStatus>()

    /**
     * These are exposed as read-only LiveData, so only this class's setters can change the values.
     */
    val photoUrlEvent: LiveData<Event<String>> = mutablePhotoUrlEvent
    val fuelRequired: LiveData<Boolean> = mutableFuelRequired
    val startPhotoUrl: LiveData<TripStartFuelPhotoUrl> = mutableStartPhotoUrl
    val startFuelLevel: LiveData<TripFuelLevel> = mutableStartFuelLevel
    val endPhotoUrl: LiveData<TripEndFuelPhotoUrl> = mutableEndPhotoUrl
    val endFuelLevel: LiveData<TripFuelLevel> = mutableEndFuelLevel
    val fuelCheckEnabled: LiveData<Boolean> = mutableFuelCheckEnabled
    val fuelWarningText: LiveData<TripFuelWarningClickableText> = mutableFuelWarningText
    val additionalChargingText: LiveData<TripFuelAdditionalChargingText> = mutableAdditionalChargingText
    val errorClickableText: LiveData<TripFuelWarningClickableText> = mutableErrorClickableText
    val fuelLevelAvailable: LiveData<Boolean> = mutableFuelLevelAvailable
    val fuelPhotoRequired: LiveData<Boolean> = mutableFuelPhotoRequired
    val fuelWarningVisible: LiveData<Boolean> = mutableFuelWarningVisible
    val targetFuelLevel: LiveData<TripFuelLevel> = mutableTargetFuelLevel
    val currentFuelLevel: LiveData<TripFuelLevel> = mutableCurrentFuelLevel
    val obd2FuelStatus: LiveData<Obd2FuelStatus> = mutableObd2FuelStatus

    /**
     * Every setter uses postValue, so it may be called from a background thread. The value reaches
     * observers later on the main thread, and if several posts arrive before that dispatch, only
     * the last one is delivered.
     */
    fun setFuelLevelAvailable(fuelLevelAvailable: Boolean) {
        mutableFuelLevelAvailable.postValue(fuelLevelAvailable)
    }

    fun setFuelCheckEnabled(fuelCheckEnabled: Boolean) {
        mutableFuelCheckEnabled.postValue(fuelCheckEnabled)
    }

    fun setFuelRequired(fuelRequired: Boolean) {
        mutableFuelRequired.postValue(fuelRequired)
    }

    fun setFuelWarningVisible(visible: Boolean) {
        mutableFuelWarningVisible.postValue(visible)
    }

    /**
     * Wrapping the raw string in a start-specific type keeps start and end photo URLs from being
     * mixed up where they are observed.
     */
    fun setStartPhotoUrl(photoUrl: String) {
        mutableStartPhotoUrl.postValue(TripStartFuelPhotoUrl(photoUrl))
    }

    fun setStartFuelLevel(startFuelLevel: TripFuelLevel) {
        mutableStartFuelLevel.postValue(startFuelLevel)
    }

    fun setEndPhotoUrl(photoUrl: String) {
        mutableEndPhotoUrl.postValue(TripEndFuelPhotoUrl(photoUrl))
    }

    fun setEndFuelLevel(endFuelLevel: TripFuelLevel) {
        mutableEndFuelLevel.postValue(endFuelLevel)
    }

    /**
     * Each call wraps the URL in a new Event, so posting the same URL twice still gives observers
     * two distinct objects.
     */
    fun setPhotoUrlEvent(photoUrl: String) {
        mutablePhotoUrlEvent.postValue(Event(photoUrl))
    }

    fun setFuelPhotoRequired(fuelPhotoRequired: Boolean) {
        mutableFuelPhotoRequired.postValue(fuelPhotoRequired)
    }

    /**
     * The warning text and its visibility are separate streams, so setting the text alone does not
     * change fuelWarningVisible.
     */
    fun setFuelWarningText(clickableText: TripFuelWarningClickableText) {
        mutableFuelWarningText.postValue(clickableText)
    }

    fun setAdditionalChargingText(chargingText: TripFuelAdditionalChargingText) {
        mutableAdditionalChargingText.postValue(chargingText)
    }

    fun setErrorClickableText(errorClickableText: TripFuelWarningClickableText) {
        mutableErrorClickableText.postValue(errorClickableText)
    }

    /**
     * Current and target levels are stored exactly as given. This class never compares them, and
     * fuelRequired comes only from setFuelRequired, not from these levels.
     */
    fun setCurrentFuelLevel(currentFuelLevel: TripFuelLevel) {
        mutableCurrentFuelLevel.postValue(currentFuelLevel)
    }

    fun setTargetFuelLevel(targetFuelLevel: TripFuelLevel) {
        mutableTargetFuelLevel.postValue(targetFuelLevel)
    }

    /**
     * The status is posted as given, with no check against fuelLevelAvailable or the level
     * streams, so keeping them consistent is up to the caller.
     */
    fun setObd2FuelStatus(obd2FuelStatus: Obd2FuelStatus) {
        mutableObd2FuelStatus.postValue(obd2FuelStatus)
    }
}
