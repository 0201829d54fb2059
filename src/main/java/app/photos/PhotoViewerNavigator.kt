/*
 * Implements PermissionLauncher by starting PhotoViewerActivity with the car id and photo list; it
 * requests no permissions itself.
 */
package app.photos

import android.content.Context
import app.permissions.PermissionLauncher
import com.raltatia.activity.trips.PhotoViewerActivity

class PhotoViewerNavigator : PermissionLauncher {
  override fun requestPermissions(context: Context, carId: String, photos: List<String>) {
    context.startActivity(PhotoViewerActivity.createIntent(context, carId, photos))
  }
}
