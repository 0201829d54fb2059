/*
 * Keeps the app's session state: the session id, the auth token holder and the current user id,
 * kept in step with SharedPreferences and Bundle state, and wraps the REST endpoints so they
 * receive the current user id and session id wherever an endpoint takes them. Network results for
 * cars, rentals and car profiles are written to the local database on a single-thread executor. On
 * I/O failures the same database is read back, and results are posted to the main thread through
 * mainHandler. onLoginSuccess and logout are the points that change session state, and both pass
 * the user id on to the tracking services through setUserIdForServices. Trip handling runs
 * checkActiveTrip, then fetchTrips and resolveActiveRental when no cached rental is active, while
 * tripState decides whether a fetched user task is shown at once or held in activeTask.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import api.ApiServices
import auth.AuthProvider
import auth.ProviderError
import auth.RequestWrapper
import app.common.DateUtils
import app.common.LocationHelper
import app.common2.AppConstants
import app.common2.EventBus
import app.crashreport.CrashReporter
import app.events.ErrorMessage
import app.events.GetaroundLogoutEvent
import app.ext.isWithinRange
import app.featureflags.LaunchDarklyManager
import account2.UserAccountManager.UserAccountCallback
import app.network.LogoutProvider
import app.network2.AuthCallback
import app.network2.CallbackAdapter
import app.network2.NetworkCallbackAdapter
import app.network2.ResponseCallback
import app.network2.RetrofitCallback
import app.network2.SwaggerCallback
import app.network2.UserSession
import provider.LegacyUserProvider
import app.rental.model.FacebookProfileChangedEvent
import app.rental.model.ProfileRequiredEvent
import app.rental.model.RentalTripState
import app.rental.model.RenterFeedbackEvent
import app.rental.model.TermsOfServiceEvent
import login.social.SocialAuthManager
import app.auth.AuthHeaders
import app.trip.TripUseCase
import com.raltatia.activity.search.GeocodeResponse
import com.raltatia.activity.search.MapsApi
import com.raltatia.activity.search.PredictionResponse
import com.raltatia.activity.trips.ActiveTripListener
import com.raltatia.activity.trips.SuggestEndTripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeAction
import com.raltatia.api_getaround.model.user.merge.MergeActionTypeEnum
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.api_old.getaround3.Bundles
import com.raltatia.api_old.getaround3.Cars
import com.raltatia.api_old.getaround3.CarsLead
import com.raltatia.api_old.getaround3.Cities
import com.raltatia.api_old.getaround3.LogsWrite
import com.raltatia.api_old.getaround3.MonthlyStatement
import com.raltatia.api_old.getaround3.OwnerCalendar
import com.raltatia.api_old.getaround3.Payments
import com.raltatia.api_old.getaround3.RentalsByCar
import com.raltatia.api_old.getaround3.RentalsByRenter
import com.raltatia.api_old.getaround3.RentalsByUser
import com.raltatia.api_old.getaround3.Sources
import com.raltatia.api_old.getaround3.Users
import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessage
import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.data.LongestExtension
import com.raltatia.api_old.getaround3.model.data.Payment
import com.raltatia.api_old.getaround3.model.data.Receipt
import com.raltatia.api_old.getaround3.model.data.SmallBundle
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.api_old.getaround3.model.protocol.BundlesCreateRequest
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest
import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateRequest
import com.raltatia.api_old.getaround3.model.protocol.CarsLeadCreateResponse
import com.raltatia.api_old.getaround3.model.protocol.CarsProfilesResponse
import com.raltatia.api_old.getaround3.model.protocol.CitiesCollectionResponse
import com.raltatia.api_old.getaround3.model.protocol.LogRequest
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementsListResponse
import com.raltatia.api_old.getaround3.model.protocol.PaymentCollectionResponse
import com.raltatia.api_old.getaround3.model.protocol.PaymentsUpdateRequest
import com.raltatia.api_old.getaround3.model.protocol.RentalCancellationRequest
import com.raltatia.api_old.getaround3.model.protocol.RentalsByRenterUpdateRequest
import com.raltatia.api_old.getaround3.model.protocol.RentalsCollectionResponse
import com.raltatia.api_old.getaround3.model.protocol.SourcesResponse
import com.raltatia.api_old.getaround3.model.protocol.UserTask
import com.raltatia.api_old.getaround3.model.protocol.UserTasksResponse
import com.raltatia.api_old.getaround3.model.protocol.UserVerificationResponse
import com.raltatia.api_old.getaround3.model.protocol.UsersUpdateRequest
import com.raltatia.core.analytics.AnalyticsManager as CoreAnalyticsManager
import com.raltatia.core.database.GetaroundDatabase
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.messaging.MessagingModuleManager
import com.raltatia.network.MissingFieldException
import com.raltatia.network.model.CreateUrlResponse
import com.raltatia.network.model.UploadResponse
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import org.greenrobot.eventbus.Subscribe
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.joda.time.DateTime
import retrofit2.Call
import sift.SiftTracker
import app.tracking.SingularTracker
import timber.log.Timber
import trips3.TripEvents
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Implements LogoutProvider through onRequest, and every CallbackAdapter and ResponseCallback
 * built here receives this instance as that provider. Construction restores persisted session
 * state before subscribing to the EventBus.
 */
class SessionManager(
    private val clock: Clock,
    private val database: GetaroundDatabase,
    private val preferences: SharedPreferences,
    private val featureFlags: LaunchDarklyManager,
    private val analyticsManager: CoreAnalyticsManager,
    private val firebaseAuthConnector: SocialAuthManager,
    private val rxRetrofitProvider: ApiServices,
    private val messagingModuleManager: MessagingModuleManager,
    private val singularSdkManager: SingularTracker,
    private val siftSdkManager: SiftTracker,
    private val firebaseAuthTokenProvider: AuthTokenHolder,
    private val userProvider: UserSession,
    private val tripUseCase: TripUseCase,
    private val tripEventProvider: TripEvents,
    private val legacyUserProvider: LegacyUserProvider,
) : LogoutProvider {
    /**
     * Tracks how far the active-trip check has got. checkPendingTask shows a task at once only in
     * NOT_SHOWING_ACTIVE_TRIP; in the other three states the task is held in activeTask.
     * fetchTrips sets FETCHING_TRIPS, showActiveTrip sets the two showing states, and logout
     * resets the state to NONE.
     */
    private enum class TripState {
        NONE,
        FETCHING_TRIPS,
        SHOWING_ACTIVE_TRIP,
        NOT_SHOWING_ACTIVE_TRIP,
    }

    /**
     * These are the levels that loginState reports, ranging from no sign-in at all up to a full
     * session with a user id, a session id and a token.
     */
    enum class LoginState {
        LOGGED_OUT,
        FACEBOOK_LOGGED_IN,
        FIREBASE_LOGGED_IN,
        GETAROUND_NO_SUCH_USER,
        GETAROUND_LOGGED_IN,
    }

    /**
     * Moves work back to the main thread after database reads on executor, so that callbacks and
     * events from the cache paths run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single worker thread handles every database read and write here, and tasks run in the
     * order they are submitted. A clear queued before an upsert, as in loadRentals, therefore
     * finishes first.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Holds the first pending task fetched while the trip check was unfinished or a trip was being
     * shown. showActiveTrip applies and clears it when no active trip is found, and drops it when
     * one is found.
     */
    private var activeTask: UserTask? = null
    private var tripState: TripState = TripState.NONE
    /**
     * Set when login returns a user with PROTO status. It makes loginState report the no-such-user
     * level unless the full-session check passes first, and it gates the profile-required event.
     */
    private var noSuchUser = false
    /**
     * Restored from preferences at construction, set by onLoginSuccess and nulled by logout. It is
     * sent with the requests below that take a session id.
     */
    var sessionId: String? = null
        private set
    /**
     * Held only in memory; neither saveState nor saveSessionId persists it.
     */
    private var pendingIdValue: String? = null

    /**
     * Used only by uploadFile for the multipart upload. Reads and writes each time out after one
     * minute.
     */
    private val httpClient =
        OkHttpClient.Builder()
            .readTimeout(1L, TimeUnit.MINUTES)
            .writeTimeout(1L, TimeUnit.MINUTES)
            .build()

    /**
     * Restoring first means any event delivered to the subscribers already sees the persisted
     * sessionId and token.
     */
    init {
        restoreSession()
        EventBus.register(this)
    }

    val userId: String?
        get() = userProvider.userId
    val pendingId: String?
        get() = pendingIdValue
    /**
     * Requires a stored token, because the !! throws NullPointerException when the holder has
     * none. mergeUsers reads this value before its first request.
     */
    val authToken: String
        get() = AuthHeaders.toBearerHeader(firebaseAuthTokenProvider.token!!)
    fun getUserToken(): String? = firebaseAuthTokenProvider.token
    /**
     * Delegates to AuthHeaders to combine several tokens into one header value. mergeUsers uses it
     * with the session id and a second id.
     */
    fun hashTokens(
        tokens: Array<String>,
    ): String = AuthHeaders.joinBearerTokens(tokens)
    /**
     * The checks run in priority order. A complete session (session id, user id and token) wins
     * even when noSuchUser is set, then noSuchUser is checked, then whether the social auth
     * connector reports a sign-in. Example: after a PROTO login with no earlier token, noSuchUser
     * is true and no token is set, so the result is the no-such-user level.
     */
    val loginState: LoginState
        get() {
            if (sessionId != null && userId != null && firebaseAuthTokenProvider.hasToken()) {
                return LoginState.GETAROUND_LOGGED_IN
            }
            if (noSuchUser) {
                return LoginState.GETAROUND_NO_SUCH_USER
            }
            return if (firebaseAuthConnector.isSignedIn()) {
                LoginState.FIREBASE_LOGGED_IN
            } else {
                LoginState.LOGGED_OUT
            }
        }
    fun isLoggedIn(): Boolean = loginState == LoginState.GETAROUND_LOGGED_IN && userId != null
    /**
     * Returns an empty string when the key is absent or holds null.
     */
    val authType: String
        get() = preferences.getString("authType", "") ?: ""
    /**
     * Written by saveLatestUserId during onLoginSuccess and never removed by logout, so it still
     * returns the previous user's id after sign-out.
     */
    val latestUserId: String
        get() = preferences.getString("latestUserId", "") ?: ""
    /**
     * The wrapper stores the returned user in legacyUserProvider before the caller is told about
     * it.
     */
    fun getUser(
        userId: String?,
        callback: RetrofitCallback<SmallUser>?,
    ) {
        rxRetrofitProvider.apiService.create(Users::class.java).get(userId, sessionId)
            .enqueue(CallbackAdapter(wrapUserCallback(callback), this))
    }
    /**
     * A success with a null result reaches neither callback method, so callers never receive
     * success(null). Failures pass straight through. getUser and every Users PATCH below share
     * this wrapper.
     */
    private fun wrapUserCallback(
        callback: RetrofitCallback<SmallUser>?,
    ): RetrofitCallback<SmallUser> =
        object : RetrofitCallback<SmallUser> {
            override fun success(result: SmallUser?) {
                if (result != null) {
                    legacyUserProvider.setCurrentUser(result)
                    callback?.success(result)
                }
            }

            override fun failure(error: RetrofitError) {
                callback?.failure(error)
            }
        }
    /**
     * Works like getUser but first identifies the user with the feature-flag manager. Because
     * getUser's wrapper drops null results, identifySmallUser only ever receives a non-null user.
     */
    fun loadUserForServices(
        userId: String?,
        callback: RetrofitCallback<SmallUser>?,
    ) {
        getUser(
            userId,
            object : RetrofitCallback<SmallUser> {
                override fun success(result: SmallUser?) {
                    featureFlags.identifySmallUser(result)
                    callback?.success(result)
                }

                override fun failure(error: RetrofitError) {
                    callback?.failure(error)
                }
            },
        )
    }
    /**
     * Refreshes car profiles from the network. A null list is replaced with an empty one, and the
     * list is written to the database on executor: rows for carId are removed first, then the new
     * ones are upserted. The caller gets the response straight away, possibly before that write
     * has finished.
     */
    fun fetchCarProfiles(
        carId: String?,
        callback: RetrofitCallback<CarsProfilesResponse>?,
    ) {
        rxRetrofitProvider.apiService.create(Cars::class.java).profiles(carId, sessionId)
            .enqueue(
                CallbackAdapter(
                    object : RetrofitCallback<CarsProfilesResponse> {
                        override fun success(result: CarsProfilesResponse?) {
                            val profiles = result!!.cars ?: ArrayList()
                            result.cars = profiles
                            // The copy is taken on the calling thread, so the executor writes the
                            // list as it stands now even if result.cars is changed later.
                            val carsSnapshot = ArrayList(profiles)
                            executor.execute {
                                database.emailSentDao.removeCarById(carId.orEmpty())
                                database.emailSentDao.upsertCars(carsSnapshot)
                            }
                            callback?.success(result)
                        }

                        override fun failure(error: RetrofitError) {
                            callback?.failure(error)
                        }
                    },
                    this,
                ),
            )
    }
    /**
     * Loads from the cache first. The cached profiles are always delivered, then a network refresh
     * runs, and the callback is passed to that refresh only when the cache was null or empty.
     * Example: with 3 cached cars the callback fires once with those 3, and the refresh only
     * updates the database. With 0 cached cars it fires with an empty list and then again with the
     * network result.
     */
    fun loadCarsProfiles(
        carId: String?,
        callback: RetrofitCallback<CarsProfilesResponse>?,
    ) {
        executor.execute {
            val profiles = database.emailSentDao.getCarsByOwner(carId.orEmpty())
            val response = CarsProfilesResponse()
            response.cars = profiles
            mainHandler.post {
                callback?.success(response)
                fetchCarProfiles(carId, if (profiles.isNullOrEmpty()) callback else null)
            }
        }
    }
    fun setPendingId(
        pendingId: String?,
    ) {
        this.pendingIdValue = pendingId
    }
    /**
     * Applies a login result. The user id, the services, noSuchUser = false, sessionId and
     * latestUserId are all set before the status check, so they change even for a suspended user.
     * SUSPENDED or DELETED posts the suspension event and calls onError. PROTO flags noSuchUser
     * and persists the session without setting the token. Any other status stores newSessionId as
     * the token and persists it, then reports onProtoUserSaved when requiresMerge holds and
     * onUserChanged otherwise. A null user or a null status leaves the callback uncalled.
     */
    fun onLoginSuccess(
        newSessionId: String?,
        smallUser: User?,
        callback: UserAccountCallback?,
    ) {
        userProvider.setUserId(smallUser?.id)
        setUserIdForServices(smallUser?.id)
        noSuchUser = false
        sessionId = newSessionId
        saveLatestUserId()
        if (smallUser != null) {
            val statusValue = smallUser.status
            if (statusValue != null) {
                when (statusValue) {
                    User.Status.SUSPENDED.name,
                    User.Status.DELETED.name,
                    -> {
                        postUserSuspendedEvent()
                        callback?.onError("User not allowed")
                    }
                    User.Status.PROTO.name -> {
                        noSuchUser = true
                        // Only the other branches assign the token, so the token holder keeps
                        // whatever it held before while sessionId is persisted.
                        saveSessionId()
                        callback?.onUserSaved(smallUser)
                    }
                    else ->
                        if (requiresMerge(smallUser)) {
                            firebaseAuthTokenProvider.token = newSessionId
                            saveSessionId()
                            callback?.onProtoUserSaved(smallUser)
                        } else {
                            firebaseAuthTokenProvider.token = newSessionId
                            saveSessionId()
                            callback?.onUserChanged(smallUser)
                        }
                }
            }
        }
    }
    /**
     * Drops nulls and keeps the order, so [a, null, b] becomes [a, b]. It builds the id list for a
     * merge.
     */
    fun filterNonNull(idList: List<String?>): ArrayList<String> {
        val filteredList = ArrayList<String>()

        for (id in idList) if (id != null) filteredList.add(id)

        return filteredList
    }
    /**
     * True only when status is ACTION_REQUIRED and status_reasons contains MERGE_REQUIRED. A null
     * reasons list gives false. Both checks compare against enum names, so the server strings must
     * match those names exactly.
     */
    fun requiresMerge(
        currentUser: User,
    ): Boolean =
        (currentUser.status == User.Status.ACTION_REQUIRED.name) &&
            (currentUser.status_reasons?.contains(User.StatusReason.MERGE_REQUIRED.name) ?: false)
    /**
     * Sends has_agreed_to_terms = 1 for the current user. The updated user comes back through
     * wrapUserCallback and is cached there.
     */
    fun acceptTerms(callback: RetrofitCallback<SmallUser>?) {
        val usersUpdateRequest = UsersUpdateRequest()
        usersUpdateRequest.has_agreed_to_terms = 1
        usersUpdateRequest.session_id = sessionId
        rxRetrofitProvider.apiService.create(Users::class.java).patch(usersUpdateRequest, userId)
            .enqueue(
                CallbackAdapter(wrapUserCallback(callback), this),
            )
    }
    /**
     * An empty or null id leaves the field unset, so the PATCH then sets only the session id.
     */
    fun updateUberDriverId(
        uberDriverId: String?,
        callback: RetrofitCallback<SmallUser>?,
    ) {
        val request = UsersUpdateRequest()
        request.session_id = sessionId
        if (!TextUtils.isEmpty(uberDriverId)) {
            request.uber_driver_id = uberDriverId
        }
        rxRetrofitProvider.apiService.create(Users::class.java).patch(request, userId)
            .enqueue(
                CallbackAdapter(wrapUserCallback(callback), this),
            )
    }
    /**
     * Unlike the contact and phone updates, every license field is assigned as given, including
     * nulls and empty strings.
     */
    fun updateLicense(
        licenseNumber: String?,
        licenseCountry: String?,
        licenseState: String?,
        licenseFirstName: String?,
        licenseLastName: String?,
        dob: String?,
        callback: RetrofitCallback<SmallUser>?,
    ) {
        val request = UsersUpdateRequest()
        request.session_id = sessionId
        request.license_number = licenseNumber
        request.license_country = licenseCountry
        request.license_state_code = licenseState
        request.license_first_name = licenseFirstName
        request.license_last_name = licenseLastName
        request.dob = dob
        rxRetrofitProvider.apiService.create(Users::class.java).patch(request, userId)
            .enqueue(
                CallbackAdapter(wrapUserCallback(callback), this),
            )
    }
    /**
     * Only non-empty arguments are set on the request. Example: when only email and phone are
     * given, the request carries the session id, email and phone_number, and the other fields stay
     * unset.
     */
    fun updateContactInfo(
        firstName: String?,
        lastName: String?,
        email: String?,
        phone: String?,
        photoUrl: String?,
        callback: RetrofitCallback<SmallUser>?,
    ) {
        val request = UsersUpdateRequest()
        request.session_id = sessionId
        if (!TextUtils.isEmpty(firstName)) {
            request.first_name = firstName
        }
        if (!TextUtils.isEmpty(lastName)) {
            request.last_name = lastName
        }
        if (!TextUtils.isEmpty(email)) {
            request.email = email
        }
        if (!TextUtils.isEmpty(phone)) {
            request.phone_number = phone
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            request.photo_url = photoUrl
        }
        rxRetrofitProvider.apiService.create(Users::class.java).patch(request, userId)
            .enqueue(
                CallbackAdapter(wrapUserCallback(callback), this),
            )
    }
    fun updatePhoneNumber(
        phone: String?,
        callback: RetrofitCallback<SmallUser>?,
    ) {
        val request = UsersUpdateRequest()
        request.session_id = sessionId
        if (!TextUtils.isEmpty(phone)) {
            request.phone_number = phone
        }
        rxRetrofitProvider.apiService.create(Users::class.java).patch(request, userId)
            .enqueue(
                CallbackAdapter(wrapUserCallback(callback), this),
            )
    }
    /**
     * Merges users in two steps. The first request creates a SPECIFIC_USERS merge for the current
     * user, authorised with authToken. On success, a USERS_MERGED action for the current and email
     * user ids is sent to that merge id, authorised by a header joined from sessionId and the
     * second id argument. If the create response has no id, or callback is null, the second
     * request is skipped silently.
     */
    fun mergeUsers(
        emailUserId: String?,
        facebookUserId: String?,
        callback: AuthCallback<MergeAction>?,
    ) {
        val ixneVoApi = rxRetrofitProvider.swaggerService.create(IxneVoApi::class.java)
        val swaggerCallback =
            object : SwaggerCallback<IxneVoApi.MergeResponse> {
                override fun success(mergeResponse: IxneVoApi.MergeResponse?) {
                    val mergeRequest =
                        IxneVoApi.MergeRequest(
                            MergeActionTypeEnum.USERS_MERGED.name,
                            filterNonNull(listOf(userId, emailUserId)),
                        )
                    // Null entries are skipped. With sessionId "s" and a null second id, the array
                    // is ["s"].
                    val tokens =
                        ArrayList<String>().apply {
                            val currentSessionId = sessionId
                            if (currentSessionId != null) {
                                add(currentSessionId)
                            }
                            if (facebookUserId != null) {
                                add(facebookUserId)
                            }
                        }.toTypedArray()
                    val authToken = hashTokens(tokens)
                    // Without a merge id there is nothing to act on, so the method returns without
                    // notifying callback.
                    val mergeId = mergeResponse?.id ?: return
                    if (callback != null) {
                        ixneVoApi
                            .merge(authToken, mergeId, mergeRequest)
                            .enqueue(NetworkCallbackAdapter(callback))
                    }
                }

                override fun failure(
                    throwable: Throwable,
                    isNetworkError: Boolean,
                ) {
                    callback?.failure(throwable, isNetworkError)
                }

                override fun error(error: SwaggerError?) {
                    callback?.error(error)
                }
            }
        // Checked before any request is made; a null user id ends the method here and the callback
        // is never called.
        val currentUserId = userId ?: return
        val mergeRequest =
            IxneVoApi.CreateRequest(currentUserId, MergeTypeEnum.SPECIFIC_USERS.name, null)
        // authToken throws before the request is enqueued when no token is stored.
        ixneVoApi.create(authToken, mergeRequest).enqueue(
            ResponseCallback(swaggerCallback, this),
        )
    }
    /**
     * userId is read back from userProvider after being set, so the fetch uses whatever id the
     * provider now holds.
     */
    fun switchUser(
        newUserId: String?,
        callback: RetrofitCallback<SmallUser>,
    ) {
        userProvider.setUserId(newUserId)
        setUserIdForServices(newUserId)
        getUser(userId, callback)
    }
    /**
     * Passes one id to singularSdkManager (together with the analytics anonymous id),
     * siftSdkManager, CrashReporter, messaging, feature flags and analytics. null is forwarded to
     * all of them except siftSdkManager, whose setter runs only for a non-null id;
     * onLogoutRequestedEvent clears that one separately.
     */
    fun setUserIdForServices(userId: String?) {
        singularSdkManager.trackInstallAttributed(
            userId,
            analyticsManager.getAnonymousId(),
        )
        if (userId != null) {
            siftSdkManager.setUserId(userId)
        }
        CrashReporter.logBreadcrumb(userId)
        messagingModuleManager.setUserId(userId)
        featureFlags.setUserId(userId)
        analyticsManager.setUserId(userId)
    }
    /**
     * Clears the in-memory session and queues database cleanup on executor. The database cleanup
     * runs only when a user id was set. The id is captured first because userProvider.clear() at
     * the end erases it, while the queued task still needs it. The method does not write sessionId
     * or the token to preferences; onLogoutRequestedEvent does that afterwards with saveSessionId.
     */
    fun logout() {
        val loggedOutUserId = userId
        if (loggedOutUserId != null) {
            legacyUserProvider.setCurrentUser(null)
            executor.execute {
                database.carDao.clear()
                database.emailSentDao.removeCarById(loggedOutUserId)
                database.carRemoteKeyDao.clearRentals()
                database.searchDao.runSafely()
                database.callSessionDao.clearCars()
                database.callSessionDao.deleteAllCars()
            }
        }
        // Removes a single preference key; latestUserId, authType and sessionId stay stored.
        val editor = preferences.edit()
        editor.remove("uberFirstCheckout")
        editor.apply()
        // Runs with null, before sessionId and the token are cleared, so the services that accept
        // null forget the user.
        setUserIdForServices(null)
        sessionId = null
        noSuchUser = false
        firebaseAuthTokenProvider.clear()
        activeTask = null
        tripState = TripState.NONE
        userProvider.clear()
    }
    /**
     * Null messages are dropped without posting anything.
     */
    fun postUserEvent(
        debugMessage: String?,
    ) {
        if (debugMessage != null) {
            EventBus.post(ErrorMessage(debugMessage))
        }
    }
    /**
     * Posts an empty RequestWrapper, which is the event type onLogoutRequestedEvent subscribes to.
     * Its null request leads to the plain logout event there.
     */
    fun postUserSuspendedEvent() {
        EventBus.post(RequestWrapper())
    }
    /**
     * Writes sessionId and lets the token holder add its state to the same editor, so both are
     * saved in one apply. A null sessionId removes the stored key, because SharedPreferences
     * treats putString with null like remove.
     */
    private fun saveSessionId() {
        val editor = preferences.edit()
        editor.putString("sessionId", sessionId)
        firebaseAuthTokenProvider.write(editor)
        editor.apply()
    }
    /**
     * Runs after onLoginSuccess has set the user id, so the new user's id is stored. A null id
     * removes the key.
     */
    private fun saveLatestUserId() {
        val editor = preferences.edit()
        editor.putString("latestUserId", userId)
        editor.apply()
    }
    /**
     * Reverses saveState using the same keys. A null bundle leaves the current state untouched.
     * The user id and pendingId are not part of the bundle.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        sessionId = savedInstanceState.getString("sessionId")
        noSuchUser = savedInstanceState.getBoolean("noSuchUser", false)
        firebaseAuthTokenProvider.restoreFrom(savedInstanceState)
    }
    fun saveState(outState: Bundle?) {
        if (outState == null) return
        outState.putString("sessionId", sessionId)
        outState.putBoolean("noSuchUser", noSuchUser)
        firebaseAuthTokenProvider.saveTo(outState)
    }
    /**
     * Called from init. It loads the token and sessionId from preferences, then announces the user
     * id the provider already holds to the services again.
     */
    fun restoreSession() {
        firebaseAuthTokenProvider.load(preferences)
        sessionId = preferences.getString("sessionId", null)
        setUserIdForServices(userProvider.userId)
    }
    /**
     * Sends a log entry tagged MOBILE_DIALOG and does not wait for a result. The message is
     * "name||description", so "Timeout" and "No network" give "Timeout||No network"; a null
     * argument prints as "null".
     */
    fun logDialogMessage(
        name: String?,
        description: String?,
        stackTrace: String?,
    ) {
        val request = LogRequest()
        request.session_id = sessionId
        request.tag = "MOBILE_DIALOG"
        val message = String.format("%s||%s", name, description)
        request.message = message
        request.stack_trace = stackTrace
        rxRetrofitProvider.apiService.create(LogsWrite::class.java).post(request).enqueue(
            LogCallback(),
        )
    }
    /**
     * Ignores both outcomes, so a dialog log never reports back to anyone.
     */
    private class LogCallback : retrofit2.Callback<Void> {
        override fun onResponse(
            call: Call<Void>,
            response: retrofit2.Response<Void>,
        ) {
        }

        override fun onFailure(
            call: Call<Void>,
            throwable: Throwable,
        ) {
        }
    }
    /**
     * The request is sent unchanged, and no session id is attached here.
     */
    fun createCarsLead(
        carsLeadCreateRequest: CarsLeadCreateRequest?,
        callback: RetrofitCallback<CarsLeadCreateResponse>?,
    ) {
        rxRetrofitProvider.apiService.create(CarsLead::class.java).create(carsLeadCreateRequest)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * The LogoutProvider hook. It wraps the given request in a RequestWrapper event, and
     * onLogoutRequestedEvent handles that by logging out and passing the request on in the logout
     * event.
     */
    override fun onRequest(request: Request?) {
        EventBus.post(RequestWrapper(request))
    }
    /**
     * Sets the current session id on the caller's request object. The car id is read from the
     * request itself.
     */
    fun deleteAvailabilityBlock(
        request: CarsAvailabilityBlockRequest,
        callback: RetrofitCallback<CarSchedule>?,
    ) {
        val ownerCalendar = rxRetrofitProvider.apiService.create(OwnerCalendar::class.java)
        request.session_id = sessionId
        ownerCalendar.delete_availability_block(request, userId, request.car_id).enqueue(
            CallbackAdapter(callback, this),
        )
    }
    fun getAvailabilityBlocks(
        startDate: String?,
        callback: RetrofitCallback<CarSchedule>?,
    ) {
        rxRetrofitProvider.apiService.create(OwnerCalendar::class.java)
            .get_availability_blocks(userId, startDate, sessionId)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * Changes the request in the same way as deleteAvailabilityBlock.
     */
    fun createAvailabilityBlock(
        request: CarsAvailabilityBlockRequest,
        callback: RetrofitCallback<CarSchedule>?,
    ) {
        val ownerCalendar = rxRetrofitProvider.apiService.create(OwnerCalendar::class.java)
        request.session_id = sessionId
        ownerCalendar.create_availability_block(request, userId, request.car_id).enqueue(
            CallbackAdapter(callback, this),
        )
    }
    /**
     * Marks the payment as the default card by sending default_card = 1 in a PATCH.
     */
    fun setDefaultCard(
        paymentId: String?,
        callback: RetrofitCallback<Payment>?,
    ) {
        val payments = rxRetrofitProvider.apiService.create(Payments::class.java)
        val request = PaymentsUpdateRequest()
        request.default_card = 1
        request.session_id = sessionId
        payments.patch(request, userId, paymentId).enqueue(
            CallbackAdapter(callback, this),
        )
    }
    /**
     * endDate is formatted with DateUtils.DateTimeCodec before it is sent.
     */
    fun getExtensionQuote(
        rentalId: String?,
        endDate: DateTime?,
        callback: RetrofitCallback<Receipt>?,
    ) {
        rxRetrofitProvider.apiService.create(RentalsByRenter::class.java)
            .extension_quote(
                userId,
                rentalId,
                sessionId,
                DateUtils.DateTimeCodec.format(endDate),
            )
            .enqueue(CallbackAdapter(callback, this))
    }
    fun updateDropoffDate(
        rentalId: String?,
        dropoffDate: DateTime?,
        callback: RetrofitCallback<SmallRental>?,
    ) {
        val rentalsByRenter = rxRetrofitProvider.apiService.create(RentalsByRenter::class.java)
        val request = RentalsByRenterUpdateRequest()
        request.dropoff_date = dropoffDate
        request.session_id = sessionId
        rentalsByRenter.patch(request, userId, rentalId).enqueue(
            CallbackAdapter(callback, this),
        )
    }
    /**
     * rentalId and sessionId go both into the body and into the call arguments. The method returns
     * the call after enqueuing it, and Retrofit allows the caller to cancel an enqueued call.
     */
    fun cancelRental(
        rentalId: String?,
        cancellationReason: String?,
        refundPercent: Int,
        callback: RetrofitCallback<SmallRental>?,
    ): Call<SmallRental> {
        val request = RentalCancellationRequest()
        request.cancellation_reason = cancellationReason
        request.refund_percent = refundPercent
        request.rental_id = rentalId
        request.session_id = sessionId
        val call =
            rxRetrofitProvider.apiService.create(RentalsByRenter::class.java).cancel_rental_by_renter(
                request,
                rentalId,
                sessionId,
            )
        call.enqueue(CallbackAdapter(callback, this))
        return call
    }
    fun getRentalForUser(
        rentalId: String?,
        callback: RetrofitCallback<SmallRental>?,
    ) {
        rxRetrofitProvider.apiService.create(RentalsByRenter::class.java)
            .get(userId, rentalId, sessionId)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * Returns the enqueued call, as cancelRental does.
     */
    fun getCancelRentalQuote(
        rentalId: String?,
        callback: RetrofitCallback<CancelRentalQuoteMessage>?,
    ): Call<CancelRentalQuoteMessage> {
        val call =
            rxRetrofitProvider.apiService.create(RentalsByRenter::class.java).cancel_rental_quote(
                rentalId,
                sessionId,
            )
        call.enqueue(CallbackAdapter(callback, this))
        return call
    }
    /**
     * Tries the network first and falls back to the cache. On success the rental is upserted on
     * executor while the callback runs at once. On an I/O error the cached copy for rentalId is
     * served, or NoNetworkException is reported when there is none. Other errors pass through.
     * With a null callback, failures do nothing.
     */
    fun getRental(
        rentalId: String,
        callback: RetrofitCallback<SmallRental>?,
    ) {
        rxRetrofitProvider.apiService.create(RentalsByRenter::class.java).get(
            userId,
            rentalId,
            sessionId,
        )
            .enqueue(
                CallbackAdapter(
                    object : RetrofitCallback<SmallRental> {
                        override fun failure(error: RetrofitError) {
                            if (callback != null && error != null) {
                                if (error.isIoError()) {
                                    loadRentalFromCache(rentalId, callback)
                                } else {
                                    callback.failure(error)
                                }
                            }
                        }

                        override fun success(result: SmallRental?) {
                            executor.execute { database.carRemoteKeyDao.upsertRental(result!!) }
                            callback?.success(result)
                        }
                    },
                    this,
                ),
            )
    }
    /**
     * A non-null listener is passed to firebaseAuthConnector.signOut; a null listener does
     * nothing.
     */
    fun addAuthListener(
        listener: AuthProvider?,
    ) {
        listener?.let { signOutListener -> firebaseAuthConnector.signOut(signOutListener) }
    }
    fun listMonthlyStatements(
        endDate: String?,
        callback: RetrofitCallback<MonthlyStatementsListResponse>?,
    ) {
        rxRetrofitProvider.apiService.create(MonthlyStatement::class.java)
            .list(userId, sessionId, endDate, null)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * On success the rental cache is replaced wholesale: clearRentals runs, then upsertRentals, in
     * that order on the single executor thread. A null result returns without calling back. I/O
     * failures fall back to loadRentalsFromCache, and a null callback or null error ends silently.
     */
    fun loadRentals(
        active: Int?,
        callback: RetrofitCallback<List<SmallRental>>?,
    ) {
        rxRetrofitProvider.apiService.create(RentalsByUser::class.java)
            .list(userId, sessionId, active)
            .enqueue(
                CallbackAdapter(
                    object : RetrofitCallback<RentalsCollectionResponse> {
                        override fun success(result: RentalsCollectionResponse?) {
                            if (result == null) {
                                return
                            }
                            executor.execute {
                                database.carRemoteKeyDao.clearRentals()
                                database.carRemoteKeyDao.upsertRentals(result.rentals)
                            }
                            callback?.success(result.rentals)
                        }

                        override fun failure(error: RetrofitError) {
                            if (callback == null || error == null) {
                                return
                            }
                            if (error.isIoError()) {
                                loadRentalsFromCache(callback)
                            } else {
                                callback.failure(error)
                            }
                        }
                    },
                    this,
                ),
            )
    }
    /**
     * Reads one cached car on executor and reports on the main thread. A missing row becomes a
     * RetrofitError wrapping NoNetworkException, so callers see it like a network failure.
     */
    private fun loadCarFromCache(
        carId: String,
        callback: RetrofitCallback<SmallCar>,
    ) {
        executor.execute {
            val car = database.emailSentDao.getCar(carId)
            mainHandler.post {
                if (car != null) {
                    callback.success(car)
                } else {
                    callback.failure(RetrofitError(NoNetworkException()))
                }
            }
        }
    }
    /**
     * Follows the same pattern as loadCarFromCache, for a single rental looked up by id.
     */
    private fun loadRentalFromCache(
        rentalId: String,
        callback: RetrofitCallback<SmallRental>,
    ) {
        executor.execute {
            val rental = database.carRemoteKeyDao.getRental(rentalId)
            mainHandler.post {
                if (rental != null) {
                    callback.success(rental)
                } else {
                    callback.failure(RetrofitError(NoNetworkException()))
                }
            }
        }
    }
    /**
     * Unlike the single-item loaders, this one never fails: success is reported with whatever list
     * the DAO returns for the current user. A null user id is queried as an empty string.
     */
    private fun loadRentalsFromCache(
        callback: RetrofitCallback<List<SmallRental>>,
    ) {
        executor.execute {
            val rentals = database.carRemoteKeyDao.getRentalsByRenter(userId.orEmpty())
            mainHandler.post { callback.success(rentals) }
        }
    }
    /**
     * The car type is reduced to two values. Exactly "rideshare" is kept, and anything else,
     * including null, is sent as "carshare". Success caches the car, and I/O errors fall back to
     * loadCarFromCache.
     */
    fun getCar(
        carId: String,
        carType: String?,
        callback: RetrofitCallback<SmallCar>,
    ) {
        rxRetrofitProvider.apiService.create(Cars::class.java)
            .get(carId, sessionId, if ("rideshare" == carType) "rideshare" else "carshare")
            .enqueue(
                CallbackAdapter(
                    object : RetrofitCallback<SmallCar> {
                        override fun success(result: SmallCar?) {
                            executor.execute { database.emailSentDao.upsertCar(result!!) }
                            callback.success(result)
                        }

                        override fun failure(error: RetrofitError) {
                            if (error != null) {
                                if (error.isIoError()) {
                                    loadCarFromCache(carId, callback)
                                } else {
                                    callback.failure(error)
                                }
                            }
                        }
                    },
                    this,
                ),
            )
    }
    fun listPayments(
        callback: RetrofitCallback<PaymentCollectionResponse>?,
    ) {
        rxRetrofitProvider.apiService.create(Payments::class.java).list(userId, sessionId)
            .enqueue(CallbackAdapter(callback, this))
    }
    fun deletePayment(
        paymentId: String?,
        callback: RetrofitCallback<Void>,
    ) {
        rxRetrofitProvider.apiService.create(Payments::class.java)
            .delete(userId, paymentId, sessionId)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * Only the coordinates are sent here, with no user id or session id.
     */
    fun listCities(
        latitude: Double,
        longitude: Double,
        callback: RetrofitCallback<CitiesCollectionResponse>?,
    ) {
        rxRetrofitProvider.apiService.create(Cities::class.java).list(latitude, longitude).enqueue(
            CallbackAdapter(callback, this),
        )
    }
    fun getReceipt(
        carId: String?,
        vin: String?,
        callback: RetrofitCallback<Receipt>?,
    ) {
        rxRetrofitProvider.apiService.create(RentalsByCar::class.java)
            .receipt(carId, vin, sessionId)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * No user id or session id is sent.
     */
    fun listSources(
        callback: RetrofitCallback<SourcesResponse>?,
    ) {
        rxRetrofitProvider.apiService.create(Sources::class.java).list().enqueue(
            CallbackAdapter(callback, this),
        )
    }
    /**
     * Sets sessionId on the caller's request before the bundle is created for the current user.
     */
    fun createBundle(
        request: BundlesCreateRequest,
        callback: RetrofitCallback<SmallBundle>?,
    ) {
        val bundles = rxRetrofitProvider.apiService.create(Bundles::class.java)
        request.session_id = sessionId
        bundles.create(request, userId, null).enqueue(
            CallbackAdapter(callback, this),
        )
    }
    fun getBundle(
        bundleId: String?,
        callback: RetrofitCallback<SmallBundle>?,
    ) {
        rxRetrofitProvider.apiService.create(Bundles::class.java)
            .get(userId, bundleId, null, sessionId)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * Runs only at the full-session level, and failures are ignored. Only the first task in the
     * list is used. It is shown at once when the trip check has already found no active trip;
     * otherwise it replaces any task held in activeTask, and showActiveTrip applies it later.
     */
    fun checkPendingTask() {
        if (loginState != LoginState.GETAROUND_LOGGED_IN) return
        fetchUserTasks(
            object : RetrofitCallback<UserTasksResponse> {
                override fun failure(error: RetrofitError) {
                    // ignored
                }

                override fun success(result: UserTasksResponse?) {
                    val tasks = result!!.tasks
                    if (tasks != null && tasks.isNotEmpty()) {
                        val task = result.tasks[0]
                        if (tripState == TripState.NOT_SHOWING_ACTIVE_TRIP) {
                            applyTaskStatus(task)
                        } else {
                            activeTask = task
                        }
                    }
                }
            },
        )
    }
    /**
     * Turns a task type into an event. Renter feedback carries the rental id, terms of service
     * carries nothing, and any other type is ignored.
     */
    private fun applyTaskStatus(task: UserTask) {
        when (task.type) {
            "PROMPT_RENTER_FEEDBACK" -> EventBus.post(
                RenterFeedbackEvent(
                    task.rental_id,
                ),
            )
            "PROMPT_TERMS_OF_SERVICE" -> EventBus.post(TermsOfServiceEvent())
            else -> Unit
        }
    }
    /**
     * Runs only at the full-session level. It checks the cache for an active rental first, and
     * only when none is found does it fetch rentals through fetchTrips.
     */
    fun checkActiveTrip(context: Context) {
        if (loginState != LoginState.GETAROUND_LOGGED_IN) return
        checkActiveTripAsync(
            object : ActiveTripListener {
                override fun onNoActiveTrip() {
                    fetchTrips(context)
                }
            },
            context,
        )
    }
    /**
     * Looks up the cached rental that is active at the current clock time on executor, then
     * decides on the main thread. showActiveTrip is always evaluated first for its state changes.
     * If it finds no trip and a listener exists, the listener runs; otherwise openEndTripScreen
     * runs, and that does nothing for a null rental.
     */
    private fun checkActiveTripAsync(
        activeTripListener: ActiveTripListener?,
        context: Context,
    ) {
        executor.execute {
            val rental = database.carRemoteKeyDao.getActiveRental(clock.newDateTime().millis)
            mainHandler.post {
                if (!showActiveTrip(rental) && activeTripListener != null) {
                    activeTripListener.onNoActiveTrip()
                } else {
                    openEndTripScreen(rental, context)
                }
            }
        }
    }
    companion object {
        /**
         * Turns a null list into an empty one so loops need no null check.
         */
        fun <T> listOrEmpty(list: List<T>?): List<T> = list ?: emptyList()
    }
    /**
     * Looks up the trip behind the rental's request_id and starts SuggestEndTripActivity only when
     * EndTripSuggestionPolicy agrees. Errors are only logged, and a null rental does nothing.
     */
    private fun openEndTripScreen(
        rental: SmallRental?,
        context: Context,
    ) {
        val tripCallback =
            object : SwaggerCallback<Trip?> {
                override fun success(trip: Trip?) {
                    if (EndTripSuggestionPolicy.shouldSuggestEndTrip(trip!!, preferences)) {
                        rental?.let { smallRental ->
                            context.startActivity(
                                SuggestEndTripActivity.createIntent(context, trip, smallRental),
                            )
                        }
                    }
                }

                override fun failure(throwable: Throwable, isNetworkError: Boolean) {
                    Timber.e(Log.getStackTraceString(throwable))
                }

                override fun error(error: SwaggerError?) {
                    Timber.e(error.toString())
                }
            }
        if (rental != null) {
            tripUseCase.getTripWithCallback(rental.request_id, tripCallback)
        }
    }
    /**
     * Switches the trip state. A rental with a non-empty rental_id drops any held task, sets
     * SHOWING_ACTIVE_TRIP and posts a RentalTripState for that rental. Anything else sets
     * NOT_SHOWING_ACTIVE_TRIP, then applies and clears the held task. Returns whether a trip was
     * shown.
     */
    private fun showActiveTrip(rental: SmallRental?): Boolean {
        val hasActiveTrip: Boolean
        if (rental != null && !TextUtils.isEmpty(rental.rental_id)) {
            activeTask = null
            tripState = TripState.SHOWING_ACTIVE_TRIP
            EventBus.post(RentalTripState(rental.rental_id, false, null))
            hasActiveTrip = true
        } else {
            tripState = TripState.NOT_SHOWING_ACTIVE_TRIP
            val task = activeTask
            if (task != null) {
                applyTaskStatus(task)
                activeTask = null
            }
            hasActiveTrip = false
        }
        return hasActiveTrip
    }
    /**
     * Scans the fetched rentals. The first ACTIVE rental is shown and ends the scan, and no
     * upcoming trip is registered in that case. Otherwise the last qualifying UPCOMING rental is
     * passed to tripEventProvider by request_id, and showActiveTrip(null) settles the state and
     * applies any held task. Null entries and a null list are skipped.
     */
    private fun resolveActiveRental(rentals: List<SmallRental?>?) {
        val now = clock.newDateTime()
        var upcomingTrip: SmallRental? = null
        for (rental in listOrEmpty(rentals)) {
            if (rental == null) continue
            when (DateUtils.tripStatus(clock, rental)) {
                AppConstants.BookingStatus.ACTIVE -> {
                    showActiveTrip(rental)
                    return
                }
                AppConstants.BookingStatus.UPCOMING -> {
                    // Upcoming trips count once the pickup is at most the given offset away
                    val window = rental.pickup_date.minusDays(1) to rental.pickup_date
                    // Example: a pickup at 10:00 tomorrow gives a window that starts at 10:00
                    // today. At 15:00 today the rental counts; at 09:00 today it does not.
                    if (now.isWithinRange(
                            window.first,
                            window.second,
                        )
                    ) {
                        // Later matches overwrite earlier ones, so only the last qualifying rental
                        // is registered.
                        upcomingTrip = rental
                    }
                }
                else -> Unit
            }
        }
        upcomingTrip?.let { rental ->
            rental.request_id?.let { tripEventProvider.addTrip(it) }
        }
        showActiveTrip(null)
    }
    fun fetchUserTasks(callback: RetrofitCallback<UserTasksResponse>) {
        rxRetrofitProvider.apiService.create(Users::class.java).tasks(userId, sessionId)
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * Sets FETCHING_TRIPS so that tasks fetched meanwhile are held. On I/O errors loadRentals may
     * serve cached rentals, and those still reach resolveActiveRental as a success. On other
     * failures only the state moves to NOT_SHOWING_ACTIVE_TRIP, and a held task stays in
     * activeTask.
     */
    fun fetchTrips(context: Context?) {
        tripState = TripState.FETCHING_TRIPS
        loadRentals(
            null,
            object : RetrofitCallback<List<SmallRental>> {
                override fun failure(error: RetrofitError) {
                    tripState = TripState.NOT_SHOWING_ACTIVE_TRIP
                    Timber.e(ViewUtil.getRetrofitErrorMessage(context, error))
                }

                override fun success(result: List<SmallRental>?) {
                    resolveActiveRental(result)
                }
            },
        )
    }
    fun getLongestExtension(
        rentalId: String?,
        callback: RetrofitCallback<LongestExtension>?,
    ) {
        rxRetrofitProvider.apiService.create(RentalsByRenter::class.java).longest_extension(
            userId,
            rentalId,
            sessionId,
        )
            .enqueue(CallbackAdapter(callback, this))
    }
    fun verifyInternationalUser(
        nationality: String?,
        licenseImageUrl: String?,
        callback: RetrofitCallback<UserVerificationResponse>?,
    ) {
        rxRetrofitProvider.apiService.create(Users::class.java).international_verification(
            userId,
            sessionId,
            nationality,
            licenseImageUrl,
        )
            .enqueue(CallbackAdapter(callback, this))
    }
    /**
     * Uploads in two steps. The server is first asked for an upload URL, then CreateUrlCallback
     * posts the file to it through uploadFile. Every outcome reaches callback as onSuccess or
     * onFailure.
     */
    fun uploadDocument(
        context: Context,
        mediaType: MediaType,
        file: File,
        callback: ResultCallback<UploadResponse>,
    ) {
        val uploadInterface =
            rxRetrofitProvider.serverService.create(UploadUrlApi::class.java)
        val createUrlCallback = CreateUrlCallback(context, callback, this, mediaType, file)
        uploadInterface.requestUploadUrl().enqueue(CallbackAdapter(createUrlCallback, this))
    }
    /**
     * Builds a multipart form with one part named file, using the file's name and the given media
     * type. It sends the form with httpClient through FirebasePerfOkHttpClient, which records the
     * call for Firebase Performance, and UploadCallback interprets the reply.
     */
    private fun uploadFile(
        uploadUrl: String,
        mediaType: MediaType,
        file: File,
        callback: ResultCallback<UploadResponse>,
    ) {
        val body =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, RequestBody.create(mediaType, file))
                .build()
        val request = Request.Builder().url(uploadUrl).post(body).build()
        val call =
            httpClient.newCall(request)
        FirebasePerfOkHttpClient.enqueue(call, UploadCallback(callback))
    }
    /**
     * Sends the location together with the value returned by LocationHelper.decodeEmbeddedString()
     * and a fixed "us" argument.
     */
    fun geocodeAddress(
        location: String?,
        callback: RetrofitCallback<GeocodeResponse>?,
    ) {
        rxRetrofitProvider.mapsService.create(MapsApi::class.java)
            .geocode(location, LocationHelper.decodeEmbeddedString(), "us").enqueue(
                CallbackAdapter(callback, this),
            )
    }
    /**
     * Passes the text and the session token on with a fixed "country:US" argument; the other
     * options are sent as null and false.
     */
    fun autocompleteAddress(
        text: String?,
        sessionToken: String?,
        callback: RetrofitCallback<PredictionResponse>?,
    ) {
        rxRetrofitProvider.mapsService.create(MapsApi::class.java)
            .autocomplete(
                text, null, "country:US", sessionToken, false,
            ).enqueue(CallbackAdapter(callback, this))
    }
    /**
     * OkHttp runs these methods on its own worker threads, so the ResultCallback is not called on
     * the main thread.
     */
    private class UploadCallback(
        private val callback: ResultCallback<UploadResponse>,
    ) : okhttp3.Callback {
        override fun onFailure(
            call: okhttp3.Call,
            e: IOException,
        ) {
            callback.onFailure(e.message, e)
        }

        /**
         * There are three outcomes. A successful reply has its JSON body parsed with Gson, and a
         * non-empty error field still turns it into onFailure. A non-2xx reply has its body closed
         * and is reported as an IOException carrying the response text. A missing body is reported
         * as a NullPointerException.
         */
        override fun onResponse(
            call: okhttp3.Call,
            response: okhttp3.Response,
        ) {
            response.body?.let { body ->
                if (response.isSuccessful) {
                    // string() reads the whole body and closes it, so the success path needs no
                    // explicit close.
                    val responseString = body.string()
                    val uploadResponse =
                        AppConstants.gson.fromJson(
                            responseString,
                            UploadResponse::class.java,
                        )
                    if (TextUtils.isEmpty(uploadResponse.error)) {
                        callback.onSuccess(uploadResponse)
                    } else {
                        callback.onFailure(
                            uploadResponse.error,
                            IOException(uploadResponse.error),
                        )
                    }
                } else {
                    body.close()
                    val exception: Throwable = IOException("Unexpected code: $response")
                    callback.onFailure(exception.message, exception)
                }
            } ?: callback.onFailure(
                "Response body is null",
                java.lang.NullPointerException("Response body is null"),
            )
        }
    }
    /**
     * Links the URL request to uploadFile and holds everything the second step needs.
     */
    private class CreateUrlCallback(
        private val context: Context,
        private val callback: ResultCallback<UploadResponse>,
        private val manager: SessionManager,
        private val type: MediaType,
        private val file: File,
    ) : RetrofitCallback<CreateUrlResponse> {
        override fun success(url: CreateUrlResponse?) {
            // An empty or missing result becomes a MissingFieldException that names the field, and
            // no upload is attempted.
            if (TextUtils.isEmpty(url!!.result)) {
                val message = context.getString(R.string.missing_field_error, "result")
                val exception = MissingFieldException(message)
                callback.onFailure(message, exception)
                return
            }
            manager.uploadFile(url.result, type, file, callback)
        }

        /**
         * A null error reports nothing.
         */
        override fun failure(error: RetrofitError) {
            if (error != null) {
                callback.onFailure(ViewUtil.getRetrofitErrorMessage(context, error), error.cause)
            }
        }
    }
    /**
     * Acts only for a user flagged by a PROTO login, and then posts ProfileRequiredEvent.
     */
    @Subscribe
    fun onFacebookProfileChangedEvent(event: FacebookProfileChangedEvent?) {
        if (noSuchUser) {
            EventBus.post(ProfileRequiredEvent())
        }
    }
    /**
     * Signs out completely. It clears the siftSdkManager id, signs out of all auth providers,
     * unregisters messaging and runs logout; saveSessionId then persists the now-null session id
     * and the cleared token state. The logout event carries the original request when one was
     * wrapped.
     */
    @Subscribe
    fun onLogoutRequestedEvent(event: RequestWrapper) {
        siftSdkManager.clearUserId()
        firebaseAuthConnector.signOutAll()
        messagingModuleManager.unregister()
        logout()
        saveSessionId()
        if (event.request == null) {
            EventBus.post(GetaroundLogoutEvent())
        } else {
            EventBus.post(GetaroundLogoutEvent(event.request))
        }
    }
    /**
     * Only logs the provider error: its class name, its stack trace and a crash report. Session
     * state is not touched.
     */
    @Subscribe
    fun onSignInError(event: ProviderError) {
        Timber.e(event.exception.javaClass.name)
        Timber.e(Log.getStackTraceString(event.exception))
        CrashReporter.logException(event.exception)
    }
}
