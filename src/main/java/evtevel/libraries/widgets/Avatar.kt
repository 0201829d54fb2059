/*
 * Image view for profile pictures that reads a size mode, a placeholder and a circular flag from
 * XML and loads remote images through Picasso. loadImage stores the caller's callbacks on the
 * view, then hands the URI to a replaceable loading strategy. The default strategy builds a
 * Picasso request, and AvatarLoadListener later reads the placeholder and callbacks back from this
 * view to report the outcome. A pending request is cancelled when the URI is null or the view
 * detaches.
 */
package evtevel.libraries.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

import com.raltatia.android.R

class Avatar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

  /**
   * Holds one of the SIZE_ constants; SIZE_NONE leaves measuring to the superclass.
   */
  private var sizeMode: Int = SIZE_NONE
  private var measuredSize = 0
  internal var placeholder: Drawable? = null
  private var circular: Boolean = false
  /**
   * Read by AvatarLoadListener. Each loadImage call replaces both callbacks, so only the latest
   * caller is notified.
   */
  internal var successCallback: (() -> Unit)? = null
  internal var errorCallback: (() -> Unit)? = null
  private var imageLoadingStrategy: (ImageView, Uri) -> Unit = DefaultImageLoadingStrategy()::load

  // Returns twice the dimension of the given size mode.
  private fun sizeToPixels(size: Int): Int {
    val sizeRes = when (size) {
      SIZE_SMALL -> R.dimen.avatar_size_small
      SIZE_MEDIUM -> R.dimen.avatar_size_medium
      SIZE_LARGE -> R.dimen.avatar_size_large
      SIZE_XLARGE -> R.dimen.avatar_size_xlarge
      else -> R.dimen.avatar_size_small
    }
    val pixels = resources.getDimensionPixelSize(sizeRes)
    return pixels * 2
  }

  init {
    val a = context.obtainStyledAttributes(
      attrs,
      R.styleable.Avatar,
      0, 0
    )
    try {
      sizeMode = a.getInt(R.styleable.Avatar_sizeMode, SIZE_NONE)

      val placeholders = R.styleable.Avatar_placeholder
      if (a.hasValue(placeholders)) {
        placeholder = a.getDrawable(placeholders)
      }
      circular = a.getBoolean(R.styleable.Avatar_circular, true)

      if (placeholder != null)
        setImageDrawable(placeholder)
      else
        setImageResource(R.drawable.avatar_placeholder)

      background = ContextCompat.getDrawable(context, R.drawable.avatar_background)
    } finally {
      a.recycle()
    }
  }

  fun loadImage(uri: Uri?, success: (() -> Unit)? = null, error: (() -> Unit)? = null) {
    successCallback = success
    errorCallback = error

    if (uri != null)
      imageLoadingStrategy(this, uri)
    else {
      // Clearing the image and cancelling keeps an earlier, still-running request from filling the
      // view later.
      setImageDrawable(null)
      Picasso.get()
        .cancelRequest(this)
    }
  }

  override fun onDetachedFromWindow() {
    Picasso.get()
      .cancelRequest(this)
    super.onDetachedFromWindow()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    if (sizeMode != SIZE_NONE) {
      // Halving undoes the doubling, so the view measures at the dimension itself. With a 48px
      // resource, sizeToPixels gives 96 and the view is 48x48.
      measuredSize = sizeToPixels(sizeMode) / 2
      setMeasuredDimension(
        measuredSize or MeasureSpec.EXACTLY,
        measuredSize or MeasureSpec.EXACTLY
      )
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }

  fun setImageLoadingStrategy(customStrategy: (ImageView, Uri) -> Unit) {
    imageLoadingStrategy = customStrategy
  }

  companion object {
    const val SIZE_NONE = 0
    const val SIZE_SMALL = 1
    const val SIZE_MEDIUM = 2
    const val SIZE_LARGE = 3
    const val SIZE_XLARGE = 4
  }

  private inner class DefaultImageLoadingStrategy {
    fun load(avatar: ImageView, uri: Uri) {
      val requestCreator = Picasso.get()
        .load(uri)
      // When no custom placeholder is set, the library default drawable is used.
      if (placeholder == null || requestCreator.placeholder(placeholder!!) == null)
        requestCreator.placeholder(R.drawable.avatar_placeholder)

      val size = sizeToPixels(sizeMode)

      // Decodes at twice the measured size, which is 96x96 in the example above.
      requestCreator.resize(size, size)
      if (circular)
        requestCreator.transform(CircleTransformation())
      requestCreator.into(avatar,
          AvatarLoadListener(this@Avatar)
        )
    }
  }

  private class CircleTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
      // Crops the centre square: a 300x200 source gives a size of 200 and a crop starting at x=50,
      // y=0.
      val size = Math.min(source.width, source.height)
      val squareBitmap = Bitmap.createBitmap(
        source,
        (source.width - size) / 2,
        (source.height - size) / 2,
        size,
        size
      )
      // The config is taken before the source may be recycled below.
      val config = source.config!!
      // createBitmap can return the source itself for a full-size crop, so the source is recycled
      // only when a new bitmap came back. Picasso expects a transformation to recycle the source
      // it replaces.
      if (squareBitmap != source) {
        source.recycle()
      }

      val bitmap = Bitmap.createBitmap(size, size, config)

      val canvas = Canvas(bitmap)
      val paint = Paint()
      val shader = BitmapShader(squareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
      paint.shader = shader
      paint.isAntiAlias = true

      val r = size / 2f
      // Paints the square through a clamped shader as a circle of radius size/2, centred in the
      // bitmap, leaving the corners unpainted.
      canvas.drawCircle(r, r, r, paint)

      squareBitmap.recycle()
      return bitmap
    }

    /**
     * Fixed cache key, so Picasso treats every circle crop as the same transformation.
     */
    override fun key() = "avatar_circle"
  }
}
