/*
 * Single-line pill label whose text colour and fill colour come from XML attributes, with
 * fallbacks to library colours. The background is a generated rounded rectangle that is rebuilt
 * whenever the fill colour changes, and the padding is fixed in dp.
 */
package evtevel.libraries.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import com.raltatia.android.R

/**
 * Examples:
 * ```
 * <evtevel.libraries.widgets.Tag
 *   app:tagBackgroundColor="#ff0000"
 *   android:text="monster truck"
 *  ```
 */
class Tag @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
  private var tagBackgroundColor = ResourcesCompat.getColor(resources, R.color.tag_background, null)

  init {
    // Applied before the attributes are read, so tagTextColor overrides the colour set by the text
    // appearance.
    TextViewCompat.setTextAppearance(
      this,
      R.style.tag_text_appearance
    )
    val a = context.theme.obtainStyledAttributes(
      attrs,
      R.styleable.Tag,
      0, 0
    )
    try {
      tagBackgroundColor = a.getColor(R.styleable.Tag_tagBackgroundColor, tagBackgroundColor)
      val tagTextColor =
        a.getColor(R.styleable.Tag_tagTextColor, resources.getColor(R.color.default_text_color))

      this@Tag.setTextColor(tagTextColor)
    } finally {
      a.recycle()
    }

    // Runs after the attributes are read, so the drawable uses the XML colour rather than the
    // default.
    updateBackground()

    // Converted from dp: at a density of 2.0, 8dp and 2dp become 16px and 4px.
    val paddingHorizontal = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 8f,
      resources.displayMetrics
    ).toInt()
    val paddingVertical = TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP, 2f,
      resources.displayMetrics
    ).toInt()

    setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    setSingleLine()
  }

  private fun updateBackground() {
    val background = GradientDrawable().apply {
      setColor(tagBackgroundColor)
      cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
      )
    }
    this@Tag.background = background
  }

  fun setTagBackgroundColor(color: Int) {
    // Takes a colour resource id, not a colour value, and resolves it before rebuilding the
    // background.
    tagBackgroundColor = ResourcesCompat.getColor(resources, color, null)
    updateBackground()
  }
}
