/*
 * Passes app update info to observers through a shared flow with no replay, so a collector sees
 * only the values emitted after it subscribes.
 */
package appupdate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import com.google.android.play.core.appupdate.AppUpdateInfo

class AppUpdateViewModel : ViewModel() {

  /**
   * With no replay, an emission made while nobody collects is dropped. The single extra buffer
   * slot lets one value wait for a slow collector.
   */
  private val updates = MutableSharedFlow<AppUpdateInfo>(extraBufferCapacity = 1)
  val updateInfo = updates.asSharedFlow()

  fun setUpdateInfo(appUpdateInfo: AppUpdateInfo) {
    viewModelScope.launch {
      updates.emit(appUpdateInfo)
    }
  }
}
