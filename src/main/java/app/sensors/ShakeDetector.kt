package app.sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * Turns accelerometer samples into onShake calls once total acceleration goes above
 * DETECTOR_SENSIBILITY g.
 */
class ShakeDetector : SensorEventListener {

    private var listener: OnShakeListener? = null

    fun setListener(listener: OnShakeListener?) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            this.listener = listener
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            this.listener?.let {
                // Takes the first three values as x, y, z; a shorter array throws, and the catch
                // below hands that to CrashShieldHandler.
                val (x, y, z) = event.values
                // Acceleration on each axis expressed in g
                val gX = (x / SensorManager.GRAVITY_EARTH).toDouble()
                val gY = (y / SensorManager.GRAVITY_EARTH).toDouble()
                val gZ = (z / SensorManager.GRAVITY_EARTH).toDouble()
                // Magnitude in g. At rest gravity alone gives about 1.0, e.g. (0, 0, 9.81) gives
                // 1.0, so only strong motion passes 2.3.
                val accelerationSquareRoot = Math.sqrt(gX * gX + gY * gY + gZ * gZ)
                if (accelerationSquareRoot > DETECTOR_SENSIBILITY) {
                    it.onShake()
                }
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        //Have to implement a method in this interface
    }

    interface OnShakeListener {
        fun onShake()
    }

    companion object {
        private const val DETECTOR_SENSIBILITY = 2.3
    }
}
