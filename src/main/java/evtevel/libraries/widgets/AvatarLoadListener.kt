/*
 * Picasso callback for an Avatar. On failure it shows the avatar's placeholder, or the default
 * one, and runs the error callback; on success it runs the success callback.
 */
package evtevel.libraries.widgets

import com.squareup.picasso.Callback

import com.raltatia.android.R

class AvatarLoadListener(private val avatar: Avatar) : Callback {
  override fun onError(e: Exception) {
    if (avatar.placeholder != null)
      avatar.setImageDrawable(avatar.placeholder)
    else
      avatar.setImageResource(R.drawable.avatar_placeholder)

    avatar.errorCallback?.invoke()
  }

  override fun onSuccess() {
    avatar.successCallback?.invoke()
  }
}
