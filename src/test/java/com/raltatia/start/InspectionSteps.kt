package com.raltatia.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.raltatia.android.R
import com.raltatia.feature.inspection.damage.ui.activity.DamageInspectionActivity
import com.raltatia.service.GetaroundInspectionForegroundService
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.camera.StandInCamera

/**
 * The renter's phone and hands on the inspection screens of the started app: a camera app, GPS on,
 * camera and location allowed; the checklist's next step opened and its result handed back; the
 * camera app's shot; the inspection service run for the uploads the app started.
 */
object InspectionSteps {
    private val app get() = RuntimeEnvironment.getApplication()

    fun phone() {
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.camera"; name = "Camera" } },
        )
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
        )
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The checklist's continue button: the step it opens for a result, set up. */
    fun <T : Activity> next(checklist: Activity, step: Class<T>): T {
        click(checklist, R.id.button_action)
        return opened(checklist, step)
    }

    /** The screen the activity opened for a result, set up. */
    fun <T : Activity> opened(activity: Activity, step: Class<T>): T {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        check(request.component?.className == step.name) { "opened $request" }
        return Robolectric.buildActivity(step, request).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /** The finished step's result handed back to the checklist that opened it. */
    fun back(checklist: Activity, step: Activity) {
        check(step.isFinishing) { "${step.javaClass.simpleName} still open" }
        shadowOf(checklist).receiveResult(step.intent, shadowOf(step).resultCode, shadowOf(step).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    /** The damage question the checklist opened, answered: no damage. */
    fun noDamage(checklist: Activity) {
        val damage = opened(checklist, DamageInspectionActivity::class.java)
        click(damage, R.id.button_damage_negative)
        back(checklist, damage)
    }

    /** The phone's camera app answering the capture the activity asked for with the stand-in camera's shot. */
    fun cameraApp(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        check(request.action == MediaStore.ACTION_IMAGE_CAPTURE) { "not a capture: $request" }
        val shot = StandInCamera.capture(activity)!!
        activity.contentResolver.openOutputStream(request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!
            .use { it.write(shot.readBytes()) }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent())
        ShadowLooper.idleMainLooper()
    }

    /** The in-app camera's shots (take photo each), then the review's next. */
    fun shoot(activity: Activity, shots: Int) {
        click(activity, R.id.button_next_take_photos)
        repeat(shots) { click(activity, R.id.button_take_photo) }
        click(activity, R.id.button_next)
    }

    /** Each inspection upload the app started, run by the inspection service. */
    fun uploads() {
        generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == GetaroundInspectionForegroundService::class.java.name }
            .forEach { Robolectric.buildService(GetaroundInspectionForegroundService::class.java, it).create().startCommand(0, 1) }
    }

    /** The backend's inspections of the trip (by context and report type). */
    fun inspections(trip: JSONObject): Map<String, JSONObject> {
        val all = trip.getJSONArray("inspections")
        return (0 until all.length()).map { all.getJSONObject(it) }
            .associateBy { it.getString("context") + " " + it.getJSONObject("report").optString("type") }
    }
}
