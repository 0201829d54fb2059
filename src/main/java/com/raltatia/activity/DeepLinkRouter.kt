/*
 * Turns incoming deep-link intents into extras for the target screen and builds outgoing
 * custom-scheme URIs. routeDeepLink picks a branch by URI host, reads path segments and query
 * parameters into extras, and returns the caller's own intent with those extras added. Its
 * query-copying branches use copyQueryParameter. buildIxneVoUri assembles a URI through buildUri.
 * handleTripDeepLink works apart from routing: it checks the host and the session, then posts an
 * event to the use case.
 */
package com.raltatia.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.raltatia.android.R
import com.raltatia.usecase.trip.TripDeepLinkUseCase
import app.di2.SessionManager

object DeepLinkRouter {

    /**
     * Push possible query parameters as extras
     */
    private fun copyQueryParameter(uri: Uri, key: String, intent: Intent, extraKey: String) {
        val param = uri.getQueryParameter(key)
        // TextUtils.isEmpty treats null and "" alike, so an absent or empty parameter adds no
        // extra and leaves any earlier value under extraKey in place.
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra(extraKey, param)
        }
    }

    /**
     * Segments are appended in list order and query pairs in map iteration order; a null or empty
     * list or map adds nothing beyond scheme and host.
     */
    private fun buildUri(host: String, paths: List<String>?, params: Map<String, String>?): Uri {
        return Uri.Builder()
                .apply {
                    scheme("getaround")
                    authority(host)
                    if (paths.isNullOrEmpty().not()) {
                        paths!!.forEach {
                            appendPath(it)
                        }
                    }
                    if (params.isNullOrEmpty().not()) {
                        params!!.forEach {
                            appendQueryParameter(it.key, it.value)
                        }
                    }
                }.build()
    }

    /**
     * Provides an intent for the target activity in the deep link
     */
    fun routeDeepLink(intent: Intent?): Intent {
        // With no intent there is nothing to route, so a fresh empty Intent is returned rather
        // than null.
        if (intent == null) {
            return Intent()
        }

        // An intent without a data URI comes back untouched; otherwise the same instance is
        // returned, and hosts not matched below gain no extras.
        val data = intent.data ?: return intent

        val host = data.host

        val paths = data.pathSegments

        host?.let {
            when (it) {
                "search" -> {
                    intent.putExtra(
                            "titleId",
                            R.string.title_search
                    )
                }
                "auth" -> {
                    // Handle Uber auth
                    if (paths?.size == 1 && paths[0] == "uber") {
                        // Each parameter is copied on its own, so a link carrying only some of
                        // them sets only those extras.
                        copyQueryParameter(data, "id", intent, "uberExternalId")
                        copyQueryParameter(
                                data,
                                "access_token",
                                intent,
                                "uberAccessToken"
                        )
                        copyQueryParameter(
                                data,
                                "token_type",
                                intent,
                                "uberTokenType"
                        )
                    }
                }
                "reservations" -> {
                    intent.putExtra(
                            "titleId",
                            R.string.title_reservations
                    )
                    // Handle rental ID
                    if (paths!!.size == 1) {
                        // Exactly one segment is the rental ID: reservations/123 sets rentalId
                        // "123", while zero or two segments set only titleId.
                        intent.putExtra(
                                "rentalId",
                                paths[0]
                        )
                    }
                }
                "account" -> {
                    intent.putExtra(
                            "titleId",
                            R.string.title_account
                    )
                    // Handle action
                    if (paths!!.size == 1) {
                        intent.putExtra(
                                "action",
                                paths[0]
                        )
                    }
                }
                "trips" -> {
                    intent.putExtra(
                            "titleId",
                            R.string.title_trips
                    )
                }
                "rentals" -> {
                    // The first segment is the rental ID and a second is the action:
                    // rentals/55/cancel sets rentalId "55" and action "cancel"; three segments set
                    // only rentalId.
                    if (paths?.isNotEmpty() == true) {
                        intent.putExtra(
                                "rentalId",
                                paths[0]
                        )
                        if (paths.size == 2) {
                            intent.putExtra(
                                    "action",
                                    paths[1]
                            )
                        }
                    }
                }
                "cars" -> {
                    if (paths?.size == 2) {
                        // Only the car_id/<id> form sets carId, e.g. cars/car_id/9 gives "9"; two
                        // segments with another first segment add no extras at all.
                        if (paths[0] == "car_id") {
                            intent.putExtra(
                                    "carId",
                                    paths[1]
                            )
                        }
                    } else {
                        // Any segment count other than two, including none, shows the cars title.
                        intent.putExtra(
                                "titleId",
                                R.string.title_cars
                        )
                    }
                }
                "help" -> {
                    intent.putExtra("titleId", R.string.title_help)
                }
                "uber" -> {
                    val userId: String? = data.getQueryParameter("driver_id")
                    if (!TextUtils.isEmpty(userId)) {
                        intent.putExtra("driverId", userId)
                    }

                    // Handle action
                    if (paths?.size == 1) {
                        intent.putExtra("action", paths[0])
                    }
                }
            }
        }
        return intent
    }

    /**
     * A null email is sent as an empty value, e.g. ("7", null) yields userId=7 and an empty
     * userEmail on the user_merge_request host.
     */
    fun buildIxneVoUri(userId: String, userEmail: String?): Uri {
        return buildUri(
                "user_merge_request",
                null,
                HashMap<String, String>().apply {
                    put("userId", userId)
                    put("userEmail", userEmail ?: "")
                }
        )
    }

    /**
     *
     * Handles a trip deep link and returns true if the deep link is meant for an active trip
     * or trip extension page and the user is logged in.
     *
     * @param intent the Intent that may contain a trip deep link
     * @param getaroundConnector an accessor class that stores the user session data
     * @param tripDeepLinkUseCase a class to handle event generation
     *
     * @return true if it was deep link for trip and that was processed, false otherwise
     */
    fun handleTripDeepLink(
        intent: Intent?,
        getaroundConnector: SessionManager,
        tripDeepLinkUseCase: TripDeepLinkUseCase
    ): Boolean {
        // Check if the intent is related to a trip start or a trip extension
        val hostPart = intent?.data?.host
        // Only the active_trip and trip_extension hosts qualify; a null intent, missing data or
        // blank host also gives false.
        if (hostPart.isNullOrBlank() || (hostPart != "active_trip" && hostPart != "trip_extension")) {
            return false
        }


        if (getaroundConnector.isLoggedIn().not()) {
            return false
        }

        // A logged-in session with a null userId posts no event, yet the method still returns
        // true.
        getaroundConnector.userId?.let {
            tripDeepLinkUseCase.postEvent(
                TripDeepLinkUseCase.TripDeepLinkEventModel(
                    it,
                    if (hostPart == "active_trip") {
                        TripDeepLinkUseCase.EventType.ACTIVE_TRIP
                    } else {
                        TripDeepLinkUseCase.EventType.TRIP_EXTENSION
                    }
                )
            )
        }
        return true
    }
}
