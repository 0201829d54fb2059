/*
 * Image view whose height follows its width by a fixed ratio and that loads a local file or a
 * remote URL through Picasso at exactly the measured size. The setters store the source and load
 * it at once if the view already has a size; otherwise onMeasure starts the load after sizing.
 */
package com.raltatia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Transformation
import java.io.File

class ProportionalImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    private var imageFile: File? = null
    private var imageUrl: String? = null
    private var transform: Transformation? = null
    /**
     * Height divided by width; with 0.5625, a view 1080 pixels wide gets a height of 607 after
     * truncation.
     */
    private var ratio = 0.5625f // default 16:9
    private var placeholderResId = R.color.light_gray

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attributes: AttributeSet?) {
        if (null != attributes) {
            ratio = attributes.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "aspectRatio", ratio)
        }
    }

    /**
     * A set file takes precedence over the URL; with neither, or with an empty URL, the
     * placeholder resource is shown directly and no request is made.
     */
    private fun loadImage(w: Int, h: Int) {
        var fileCreator: RequestCreator? = null
        val imageFile = this.imageFile
        if (null != imageFile) {
            fileCreator = Picasso.get().load(imageFile)
        }
        if (null == fileCreator) {
            val imageUrl = this.imageUrl
            if (TextUtils.isEmpty(imageUrl)) {
                this.setImageResource(placeholderResId)
            } else {
                // The URL is rewritten through ViewUtil with the target width and height before it
                // is loaded.
                fileCreator = Picasso.get().load(ViewUtil.getResizedImageUrl(imageUrl!!, w, h))
            }
        }

        fileCreator?.resize(w, h)?.placeholder(placeholderResId)?.centerCrop()
        val transform = this.transform
        if (null != transform) {
            fileCreator?.transform(transform)
        }
        fileCreator?.into(this)
        // Clearing the URL stops the next onMeasure from loading it again; the file field is kept,
        // so a file source is loaded again on each measure.
        this.imageUrl = null // clear url
    }

    fun setImageFile(imageFile: File?) {
        this.imageFile = imageFile
        val w = this.width
        val h = this.height
        if (w > 0 && h > 0) {
            loadImage(w, h)
        }
    }

    fun setImageUrl(url: String?) {
        imageUrl = url
        val w = this.width
        val h = this.height
        if (w > 0 && h > 0) {
            loadImage(w, h)
        }
    }

    fun setPlaceholderResId(placeholderResId: Int) {
        this.placeholderResId = placeholderResId
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = measuredWidth
        val h = (w * ratio).toInt()
        setMeasuredDimension(w, h)

        if ((this.imageFile != null || imageUrl != null) && w > 0 && h > 0) {
            loadImage(w, h)
        }
    }

    fun setTransform(transform: Transformation) {
        this.transform = transform
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }
}
