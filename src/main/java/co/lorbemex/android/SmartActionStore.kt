/*
 * Holds process-wide state for pre-session smart actions: the enabled and selected types, the
 * cache directory, and the factory holding each persisted action. init must run first, because the
 * lateinit factory, repositories and directory throw if read before it. applySettings writes the
 * configured text into each action, updateEnabledActions rebuilds the enabled list, and resetAll
 * removes selected and pending uploads and resets every action.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.UjetUtils.addIfTrue
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.data.LocalRepository
import java.io.File

internal object SmartActionStore {

  var enabledActions: ArrayList<RequestType> = ArrayList()

  var selectedActions: HashSet<RequestType> = HashSet<RequestType>()

  internal lateinit var cacheDirectory: File

  private lateinit var smartActionsFactory: SmartActionsFactory

  private lateinit var uploadRepository: UploadRepository

  @JvmField var skipEnabled: Boolean = false

  private lateinit var localRepository: LocalRepository

  fun getCacheDirectory(): File {
    return cacheDirectory
  }

  @JvmStatic
  fun init(context: Context, smartActionsFactory: SmartActionsFactory) {
    this.uploadRepository = ServiceLocator.createPreferences(context)
    this.localRepository = ServiceLocator.createLocalRepository(context)
    this.smartActionsFactory = smartActionsFactory
    this.cacheDirectory = File(context.cacheDir, "smartActionsCache")
    // mkdir creates only this single folder inside the app's cache directory.
    if (!cacheDirectory.exists()) {
      cacheDirectory.mkdir()
    }
  }

  fun getSmartActionsByType(smartActionTypes: List<RequestType>): List<PersistentCache> {
    // Keeps the factory entries whose own verification type is in the requested list.
    return smartActionsFactory.factories.values.filter { smartActionTypes.contains(it.getVerificationType()) }
  }

  fun applySettings(config: PreSessionSmartActionSetting?) {
    getSmartAction(RequestType.VERIFY).apply {
      // A blank or missing title or description becomes null. All four actions are saved, even
      // when config is null.
      title = config?.verification?.title?.takeIf { it.isNotBlank() }
      description = config?.verification?.description?.takeIf { !it.isBlank() }
      save()
    }
    getSmartAction(RequestType.PHOTO).apply {
      title = config?.photo?.title?.takeIf { it.isNotBlank() }
      description = config?.photo?.description?.takeIf { !it.isBlank() }
      save()
    }
    getSmartAction(RequestType.VIDEO).apply {
      title = config?.video?.title?.takeIf { it.isNotBlank() }
      description = config?.video?.description?.takeIf { !it.isBlank() }
      save()
    }
    getSmartAction(RequestType.TEXT).apply {
      title = config?.text?.title?.takeIf { it.isNotBlank() }
      description = config?.text?.description?.takeIf { !it.isBlank() }
      save()
    }
  }

  fun getSmartAction(smartActionType: RequestType): PersistentCache {
    // Expect to return only one smart action
    return getSmartActionsByType(listOf(smartActionType)).first()
  }

  fun updateSmartAction(smartAction: PersistentCache) {
    smartAction.save()
  }

  fun updateEnabledActions(config: PreSessionSmartActionSetting?) {
    // Replaces the list instead of editing it, adding types in VERIFY, PHOTO, VIDEO, TEXT order,
    // each guarded by its enabled flag.
    enabledActions = arrayListOf<RequestType>()
      .addIfTrue(config?.verification?.enabled, RequestType.VERIFY)
      .addIfTrue(config?.photo?.enabled, RequestType.PHOTO)
      .addIfTrue(config?.video?.enabled, RequestType.VIDEO)
      .addIfTrue(config?.text?.enabled, RequestType.TEXT)
  }

  @JvmStatic
  fun resetAll() {
    uploadRepository.removeByStatus(UploadMedia.MediaStatus.Selected)
    uploadRepository.removeByStatus(UploadMedia.MediaStatus.Pending)
    localRepository.setPendingPsaResultsSent(false)
    smartActionsFactory.factories.values.forEach {
      // The stored copy is deleted first, and then the action is saved again marked as not
      // completed.
      it.delete()
      it.completed = false
      it.save()
    }
  }

}
