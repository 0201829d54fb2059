/*
 * Maps a car battery's reported status, which may be missing, to one of four display states. Each
 * state bundles a title string, a description string and a color resource for the UI.
 * fromCarBattery falls back to UNAVAILABLE for anything it does not recognise.
 */
package app.navigation2

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarBattery

enum class CarBatteryHealth(
    @StringRes val titleId: Int,
    @StringRes val descriptionId: Int,
    @ColorRes val colorId: Int,
) {
  CRITICAL(
      titleId = R.string.battery_health_critical_title,
      descriptionId = R.string.battery_health_critical_description,
      colorId = R.color.system_red_dark,
  ),
  LOW(
      titleId = R.string.battery_health_low_title,
      descriptionId = R.string.battery_health_low_description,
      colorId = R.color.brand_amber_base,
  ),
  OK(
      titleId = R.string.battery_health_ok_title,
      descriptionId = R.string.battery_health_ok_description,
      colorId = R.color.system_green_dark,
  ),
  UNAVAILABLE(
      titleId = R.string.battery_health_unavailable_title,
      descriptionId = R.string.battery_health_unavailable_description,
      colorId = R.color.system_gray_dark,
  );

  companion object {
    /**
     * `let` is called without `?.`, so a null battery or null status still reaches the when as
     * null and lands in the else branch, giving UNAVAILABLE.
     */
    fun fromCarBattery(carBattery: CarBattery?): CarBatteryHealth = carBattery?.status.let {
      when (it) {
        CarBattery.STATUS_CRITICAL -> CRITICAL
        // Constant and entry names differ here: STATUS_GOOD becomes OK and STATUS_WARNING becomes
        // LOW.
        CarBattery.STATUS_GOOD -> OK
        CarBattery.STATUS_WARNING -> LOW
        else -> UNAVAILABLE
      }
    }
  }
}
