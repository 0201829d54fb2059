package com.raltatia.start

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** How a screen reads as the user sees it: from the top down, each view in its own place. */
object ScreenOrder {
    fun box(view: View) = IntArray(2).let { view.getLocationInWindow(it); Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /**
     * The views (the toolbar first, the bottom button last) are shown, each with a height, one
     * below another in this order, the first at the top of the screen and the last on it.
     */
    fun assertReadsDown(activity: Activity, vararg ids: Int) {
        ShadowLooper.idleMainLooper()
        val screen = box(activity.findViewById(android.R.id.content))
        val views = ids.map { activity.findViewById<View>(it)!! }
        val boxes = views.map(::box)
        val seen = ids.indices.joinToString { activity.resources.getResourceEntryName(ids[it]) + " " + boxes[it].toShortString() }
        val readsDown = views.all { it.isShown } && boxes.all { it.height() > 0 } &&
            boxes.first().top == screen.top && boxes.last().bottom <= screen.bottom &&
            boxes.zipWithNext().all { (above, below) -> above.bottom <= below.top }
        assertTrue("not read from the top on ${screen.toShortString()}: $seen", readsDown)
    }

    /**
     * The toolbar is one row (56dp) at the top of the screen, and [title] is shown inside that row:
     * within the toolbar's views, or drawn above the toolbar (no lower).
     */
    fun assertToolbarTitle(activity: Activity, toolbar: Int, title: String) {
        ShadowLooper.idleMainLooper()
        val bar = activity.findViewById<View>(toolbar)!!
        val views = generateSequence(listOf<View>(activity.window.decorView)) { level -> level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }.flatten()
        val titles = views.filterIsInstance<TextView>().filter { it.isShown && it.height > 0 && it.text.toString() == title }.toList()
        val inBar = { view: View -> generateSequence(view.parent) { it.parent }.any { it === bar } || view.z >= bar.z }
        val row = (56 * activity.resources.displayMetrics.density).toInt()
        assertTrue("toolbar ${box(bar).toShortString()} z ${bar.z}, \"$title\" at ${titles.map { box(it).toShortString() + " z " + it.z }}",
            box(bar).top == box(activity.findViewById(android.R.id.content)).top && bar.height <= row && titles.any { box(bar).contains(box(it)) && inBar(it) })
    }
}
