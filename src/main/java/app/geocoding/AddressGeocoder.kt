/*
 * Wraps the platform Geocoder and fused location client as RxJava Singles that do their work on
 * the io scheduler and deliver on the main thread, keeping only results whose countryCode is "US".
 * Forward and reverse lookups turn empty results into typed errors, and getLastKnownAddress chains
 * the last known location into a one-result reverse lookup. A recent-places list of at most
 * cacheSize entries is stored under "geocoder.cache": cacheSelectedPlace and
 * getCoordinatesFromAddress put the newest entry at the front, and getCachedPlaces reads it back.
 */
package app.geocoding

import addresses.GeocodedAddress
import addresses.AddressNotFoundException
import addresses.CachedPlace
import addresses.CoordinatesNotFoundException
import addresses.EmptyReverseResultException
import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import app.crashreport.CrashReporter
import app.places.runIfEmitterActive
import cache.CacheStoreHolder
import com.google.android.gms.location.FusedLocationProviderClient
import evtevel.libraries.platform.android.model.Coordinates
import evtevel.libraries.platform.android.model.ServiceNotAvailable
import com.google.android.gms.location.LocationServices
import logging.Logger2
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.rx2.awaitSingleOrNull as awaitMaybe
import kotlinx.coroutines.rx2.await as awaitSingle
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.LinkedList
import java.util.Locale

/**
 * isLoggingEnabled gates most of the debug logging and stack-trace printing below.
 */
open class AddressGeocoder constructor(private val context: Context,
                                       private val isLoggingEnabled: Boolean) {

  /**
   * Locale.US fixes the language of the returned address text.
   */
  private val geocoder: Geocoder by lazy(LazyThreadSafetyMode.NONE) { Geocoder(context, Locale.US) }
  private val locationClient: FusedLocationProviderClient by lazy(LazyThreadSafetyMode.NONE) { LocationServices.getFusedLocationProviderClient(context) }
  companion object {
    /**
     * Each write keeps only the first 10 entries after the newest is pushed to the front, so the
     * oldest entries fall off.
     */
    private val cacheSize = 10
    @SuppressLint("StaticFieldLeak")
    @Volatile
    private
    var instance: AddressGeocoder? = null

    /**
     * Double-checked locking: the volatile read skips the lock once an instance exists, and the
     * re-check inside synchronized stops two threads from both constructing one. Only the
     * application context is held, and isDebug is ignored after the first call.
     */
    fun getInstance(context: Context, isDebug: Boolean): AddressGeocoder {
      val applicationContext = context.applicationContext
      return instance ?: synchronized(AddressGeocoder::class.java) {
        instance ?: AddressGeocoder(applicationContext, isDebug).also {
          instance = it
        }
      }
    }
  }

  /**
   * Reverse geocoding coordinates to list of [GeocodedAddress]
   * @param maxResults maximum results
   * @return a [Single] wrapping a list of [GeocodedAddress] or throw an error if lookup task ends with failure.
   */
  open fun reverseGeocode(coordinates: Coordinates,
      maxResults: Int = 5): Single<List<GeocodedAddress>> {
    if (isLoggingEnabled) {
      Logger2.log("reverse geocode called with coordinates = $coordinates")
    }
    // Single.create defers the blocking Geocoder call until subscription, and subscribeOn(io)
    // keeps it off the main thread.
    return Single.create<List<GeocodedAddress>> { emitter ->
          emitReverseGeocode(coordinates,
              maxResults,
              emitter)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  private fun emitReverseGeocode(coordinates: Coordinates,
      maxResults: Int,
      emitter: SingleEmitter<List<GeocodedAddress>>) {
    try {
      val list =
          geocoder.getFromLocation(coordinates.latitude, coordinates.longitude, maxResults)
      when {
        // An empty raw result means the geocoder found nothing and yields
        // CoordinatesNotFoundException. A non-empty result with no US entries yields
        // EmptyReverseResultException instead, e.g. three addresses all coded "CA".
        list != null && list.isEmpty() -> {
          emitter.runIfEmitterActive { emitter.onError(CoordinatesNotFoundException(coordinates)) }
        }
        else -> {
          val filteredList =
              list?.filter { address -> address.countryCode == "US" }
                  ?.take(maxResults)
                  ?.map { GeocodedAddress.fromAddress(it) }
          emitter.runIfEmitterActive {
            when {
              filteredList != null && filteredList.isEmpty() -> emitter.onError(
                  EmptyReverseResultException())
              filteredList != null -> emitter.onSuccess(filteredList)
              else -> {
                // Nothing to do
              }
            }
          }
        }
      }
    } catch (e: IOException) {
      if (isLoggingEnabled) {
        e.printStackTrace()
      }
      emitter.runIfEmitterActive { emitter.onError(ServiceNotAvailable("Geocoder")) }
    } catch (e: IllegalArgumentException) {
      if (isLoggingEnabled) {
        e.printStackTrace()
      }
      emitter.runIfEmitterActive { emitter.onError(IllegalArgumentException("Invalid lat-lng")) }
    } catch (e: Exception) {
      if (isLoggingEnabled) {
        e.printStackTrace()
      }
      emitter.runIfEmitterActive { emitter.onError(e) }
    }
  }

  /**
   * Move-to-front update: the stored list is read, any entry with the same address is removed, the
   * selection is pushed to the head, and the first cacheSize entries are written back. Example:
   * [A,B,C] with B selected becomes [B,A,C]. A missing cache starts from an empty list, and
   * failures are only reported to CrashReporter.
   */
  open suspend fun cacheSelectedPlace(selectedPlace: CachedPlace) {
    try {
      val cacheStore = CacheStoreHolder.getInstance(context).cacheStore()
      val cachedPlacesList = LinkedList<CachedPlace>()
      val cacheList = cacheStore.read(
          "geocoder.cache", Array<CachedPlace>::class.java)
          .awaitMaybe()
      cacheList?.let {
        with(cachedPlacesList) {
          addAll(cacheList)
          removeAll { it.address == selectedPlace.address }
        }
      }
      cachedPlacesList.push(selectedPlace)
      cacheStore.write("geocoder.cache",
          cachedPlacesList.take(cacheSize))
          .awaitSingle()

    } catch (e: Exception) {
      CrashReporter.logException(e)
    }
  }

  /**
   * Forward geocoding address to list of [GeocodedAddress]
   * @param maxResults maximum results
   * @return a [Single] wrapping a list of [GeocodedAddress] or throw an error if lookup task ends with failure.
   */

  open fun geocode(address: String,
      maxResults: Int = 5,
      country: String = ""): Single<List<GeocodedAddress>> {
    if (isLoggingEnabled) {
      Logger2.log("geocode called with address = $address")
    }
    return Single.create<List<GeocodedAddress>> { emitter ->
          emitGeocode(address,
              country,
              maxResults,
              emitter)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  private fun emitGeocode(address: String,
      country: String,
      maxResults: Int,
      emitter: SingleEmitter<List<GeocodedAddress>>) {
    try {
      // An empty address is rejected before the geocoder is called, and the return stops any
      // second emission.
      if (address.isEmpty()) {
        emitter.runIfEmitterActive {
          emitter.onError(IllegalArgumentException("Address cannot be empty"))
        }
        return
      }
      // With a country set, the query becomes "country,address", e.g. "US,1 Main St".
      val list =
          if (country.isNotEmpty()) geocoder.getFromLocationName("$country,$address", maxResults)
          else geocoder.getFromLocationName(address, maxResults)
      when {
        list != null && list.isEmpty() -> {
          emitter.runIfEmitterActive { emitter.onError(AddressNotFoundException(address)) }
        }
        else -> {
          if (isLoggingEnabled) {
            list?.run {
              forEach { address -> Logger2.log(address.toString()) }
            }
          }

          // Entries must have both coordinates and a US code, so callers can read coordinates from
          // any emitted result.
          val filteredList = list?.filter { foundAddress ->
            if (isLoggingEnabled) {
              Logger2.log("latitude = ${foundAddress.latitude}, longitude = ${foundAddress.longitude}")
            }
            foundAddress.hasLatitude() && foundAddress.hasLongitude() && foundAddress.countryCode == "US"
          }
              ?.take(maxResults)
              ?.map { GeocodedAddress.fromAddress(it) }
          emitter.runIfEmitterActive {
            when {
              // Unlike reverseGeocode, an empty filtered list gives the same
              // AddressNotFoundException as an empty raw result.
              filteredList != null && filteredList.isEmpty() -> emitter.onError(
                  AddressNotFoundException(address))
              filteredList != null -> emitter.onSuccess(filteredList)
              else -> {
                // Nothing to do
              }
            }
          }
        }
      }
    } catch (e: Exception) {
      if (isLoggingEnabled) {
        e.printStackTrace()
      }
      // Only an IOException is mapped to ServiceNotAvailable; every other exception, including
      // IllegalArgumentException, is forwarded unchanged.
      emitter.runIfEmitterActive {
        emitter.onError(
            if (e is IOException) ServiceNotAvailable("Geocoder") else e)
      }
    }
  }

  open fun getCoordinatesFromAddress(addressLine: String): Single<Coordinates> {
    // This list is shared by both chains: cacheHit fills it with the stored entries, and cacheMiss
    // pushes onto that same list before writing.
    val cachedPlacesList = LinkedList<CachedPlace>()
    val cacheStore = CacheStoreHolder.getInstance(context).cacheStore()

    val cacheListSingle = cacheStore.read(
        "geocoder.cache", Array<CachedPlace>::class.java)

    // On a match this emits the cached coordinates; otherwise an empty Maybe lets switchIfEmpty
    // subscribe to cacheMiss.
    val cacheHit = cacheListSingle.flatMap { cache ->
      cachedPlacesList.addAll(cache)
      (cachedPlacesList.firstOrNull { addressLine == it.address }?.run {
        Logger2.log("Cache hit success $addressLine")
        Maybe.just(this.coordinates)
      } ?: Maybe.empty<Coordinates>())
    }

    // Asking for one result is enough because geocode succeeds only with a non-empty list, so
    // it[0] exists.
    val geocoderSingle =
        geocode(addressLine, 1)
            .map { it[0].coordinates }

    // Updated cache
    val cacheMiss = geocoderSingle.flatMap { coordinates ->
      Logger2.log("Cache hit miss $addressLine")
      // Example: stored [A,B] and a miss on C writes [C,A,B], and the write result is then mapped
      // back to the coordinates.
      cachedPlacesList.push(CachedPlace(addressLine, coordinates))

      cacheStore.write("geocoder.cache",
          cachedPlacesList.take(cacheSize))
          .map { coordinates }
    }
    return cacheHit
        .switchIfEmpty(cacheMiss)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Get the latest user address from the device's last known location
   */
  open fun getLastKnownAddress(): Single<GeocodedAddress> {
    if (isLoggingEnabled) {
      Logger2.log("getLastKnownAddress called")
    }
    // Any location or reverse-geocoding error propagates; it[0] exists because reverseGeocode only
    // succeeds with a non-empty list.
    return getLastKnownLocation()
        .flatMap { coordinates ->
          reverseGeocode(
              coordinates,
              1)
              .map { it[0] }
        }
  }

  /**
   * Gets the device's last known location, failing with [LocationNotFoundException]
   * when no location is available.
   */
  @SuppressLint("MissingPermission")
  open fun getLastKnownLocation(): Single<Coordinates> {
    if (isLoggingEnabled) {
      Logger2.log("getLastKnownLocation called")
    }
    return LocationPermission.runWhenGranted(context) {
      Single.create<Coordinates> { emitter ->
        locationClient.lastLocation
            .addOnSuccessListener { location ->
              if (location != null) {
                if (isLoggingEnabled) {
                  Logger2.log("Current location is ${location.latitude} & ${location.longitude}")
                }
                emitter.runIfEmitterActive {
                  emitter.onSuccess(Coordinates(location.latitude, location.longitude))
                }
              } else {
                if (isLoggingEnabled) Logger2.log("Current location is not found")
                emitter.tryOnError(LocationNotFoundException)
              }
            }
            .addOnFailureListener { e ->
              emitter.tryOnError(e)
            }
      }
    }
  }

  /**
   * Callers never see a failure: a missing cache or any exception yields an empty list, and the
   * exception is reported to CrashReporter.
   */
  open suspend fun getCachedPlaces(): List<CachedPlace> {
    return try {
      val cacheStore = CacheStoreHolder.getInstance(context).cacheStore()

      cacheStore.read(
          "geocoder.cache", Array<CachedPlace>::class.java)
          .awaitMaybe()
          ?.asList() ?: emptyList()

    } catch (e: Exception) {
      CrashReporter.logException(e)
      e.printStackTrace()
      emptyList()
    }
  }
}
