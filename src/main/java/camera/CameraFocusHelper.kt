/*
 * Holds stateless CameraX helpers: one picks the nearer of the two standard aspect ratios for a
 * size, the other starts a one-shot autofocus on a camera.
 */
package camera

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.SurfaceOrientedMeteringPointFactory

import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import logging.AppLogger

internal object CameraFocusHelper {

    /**
     * Example: 1920x1080 gives 1.778, which equals 16:9, so RATIO_16_9 is returned; 640x480 gives
     * 1.333, which returns RATIO_4_3. A tie goes to 4:3, and a zero side with the other side
     * positive gives Infinity, which also returns 4:3.
     */
    fun classifyAspectRatio(width: Int, height: Int): Int {
        val ratio = max(width, height).toDouble() / min(width, height)
        // Picks whichever of 4:3 and 16:9 is closer to the given size's ratio
        return if (abs(ratio - 4.0 / 3.0) <= abs(ratio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * x and y serve as the surface's size, so the metering point lands at its centre. Autofocus
     * cancels after one second, and an unavailable camera is only logged.
     */
    fun focusAt(camera: Camera, x: Float, y: Float) {
        try {
            val factory: MeteringPointFactory = SurfaceOrientedMeteringPointFactory(x, y)
            val point: MeteringPoint = factory.createPoint(x / 2, y / 2)
            val focusAction = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF).run {
                setAutoCancelDuration(1, TimeUnit.SECONDS)
                build()
            }
            camera.cameraControl.startFocusAndMetering(focusAction)
        } catch (exception: CameraInfoUnavailableException) {
            AppLogger.d(exception)
        }
    }
}
