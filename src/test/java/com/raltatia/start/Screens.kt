package com.raltatia.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.di2.SessionManager
import com.raltatia.GetaroundApplication
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.activity.search.CheckoutActivity
import com.raltatia.activity.trips.TripActivity
import com.raltatia.activity.trips.TripsActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.network.model.SearchResult
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/*
 * What job tests do on the started app's screens, as a user does: wait while they settle (the UI
 * clock moving on, as Compose draws on its frames), read what an activity shows through Compose's
 * semantics, tap what shows a text, tap a trip in the trips list, and go from a search row to the
 * legacy checkout and book there.
 */

fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
    }
}

/** A view and every view inside it. */
fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The view as it draws itself (in NATIVE graphics, its pixels as on a phone). */
fun drawn(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/** What the screen shows, as Compose tells it to accessibility: the activity's and an open dialog's. */
fun shown(activity: Activity): List<SemanticsNode> {
    fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
    return listOfNotNull(activity.window.decorView, dialog).flatMap(::roots).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
}

fun SemanticsNode.says(text: String) =
    config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
        config.getOrNull(SemanticsProperties.EditableText)?.text == text || config.getOrNull(SemanticsProperties.TestTag) == text

/** Taps what shows the text: the text's own node or the nearest one around it that takes a click. */
fun tap(activity: Activity, text: String) {
    fun target() = shown(activity).firstOrNull { it.says(text) }
        ?.let { generateSequence(it) { node -> node.parent }.firstOrNull { node -> SemanticsActions.OnClick in node.config } }
    settle { target() != null }
    target()!!.config[SemanticsActions.OnClick].action!!()
}

/** Scrolls the screen's lists down, as a user swipes, until something shows the text. */
fun scrollTo(activity: Activity, text: String) = settle {
    shown(activity).any { it.says(text) } ||
        false.also { shown(activity).mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy)?.action }.forEach { it(0f, 40f) } }
}

/**
 * The car profile opened as a search list row with the search's times, its Select (tapped as a user
 * would, once the profile shows the car the backend sent, its host, and Select is on), and the
 * legacy checkout it starts.
 */
fun openLegacyCheckout(row: SearchResult, start: DateTime, end: DateTime): CheckoutActivity {
    val app = RuntimeEnvironment.getApplication() as GetaroundApplication
    val intent = CarProfileActivity.createIntent(app, row, null, "CARSHARE", start, end, null, SeedSignIn.widgetProvider(app).analyticsManager)
    val profile = Robolectric.buildActivity(CarProfileActivity::class.java, intent).setup().get()
    val host = profile.findViewById<TextView>(R.id.car_profile_owner_name)!!
    val select = profile.findViewById<View>(R.id.select_button)!!
    settle { host.isShown && host.text.isNotEmpty() && select.isEnabled }
    select.performClick()
    settle { shadowOf(profile).peekNextStartedActivity() != null }
    return Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
}

/** Book in the legacy checkout: the trip screen it opens, and the backend's record of that trip. */
fun bookInLegacyCheckout(checkout: CheckoutActivity, session: SessionManager): JSONObject {
    checkout.findViewById<View>(R.id.checkout_book_button)!!.performClick()
    settle { shadowOf(checkout).peekNextStartedActivity() != null }
    val opened = shadowOf(checkout).nextStartedActivity
    assertEquals(TripActivity::class.java.name, opened.component!!.className)
    return TripSignIn.trip(session, opened.getStringExtra("rentalId")!!)
}

/** The intent the trips list starts when the signed-in renter taps the trip. */
fun tapInTrips(tripId: String): Intent {
    val trips = Robolectric.buildActivity(TripsActivity::class.java).setup().get()
    val list = trips.findViewById<ListView>(R.id.list)!!
    val position = { (0 until list.adapter.count).firstOrNull { (list.adapter.getItem(it) as? SmallRental)?.rental_id == tripId } }
    settle { position() != null }
    list.adapter.getView(position()!!, null, list).performClick()
    return shadowOf(trips).nextStartedActivity
}
