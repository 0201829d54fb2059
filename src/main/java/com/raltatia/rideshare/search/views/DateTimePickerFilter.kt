/*
 * Shows a date-time as a tappable preview row that swaps with an inline DateTimePickerField, so
 * only one of the two is visible after showPicker or hidePicker. Tapping the preview opens the
 * picker, and the picker's done action closes it again. Picker value changes are formatted in the
 * current timezone into the preview and then passed to the value listener. The dateTime, bounds
 * and period properties read and write the picker, and most setters also rewrite the preview.
 */
package com.raltatia.rideshare.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import com.raltatia.widget.IconTitleTextView
import app.ext.formatDate
import ext.hide
import ext.show
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Wraps the [DateTimePickerField] in a layout that gives it a preview and plays some simple view hiding/showing logic.
 */
class DateTimePickerFilter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, styleRes: Int = 0) :
    ConstraintLayout(context, attrs, styleRes) {
    private lateinit var pickerField: DateTimePickerField
    private lateinit var previewTimeText: IconTitleTextView

    /**
     * Assigning null keeps this field null but leaves the picker's previous zone in place.
     */
    var timezone: DateTimeZone? = null
        set(value) {
            field = value
            value ?: return
            pickerField.zone = value
        }

    /**
     * Called when picker field is about to show
     */
    private var onShowPickerListener: () -> Unit = {}

    /**
     * Called when picker field is about to be hidden
     */
    private var onHidePickerListener: () -> Unit = {}
    private var onValueChangedListener: (DateTime) -> Unit = {}

    init {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.date_time_picker_filter, this)
        pickerField = inflatedView.findViewById(R.id.picker_field)
        previewTimeText = inflatedView.findViewById(R.id.preview_text)
        attrs?.let {
            val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.DateTimePickerFilter, 0, 0)
            // Styleable index 2 titles both the preview and the picker, index 1 is the preview's
            // starting text, and index 0 is an optional icon resource.
            val fieldTitle = attributes.getString(2)

            previewTimeText.title.text = fieldTitle
            previewTimeText.text.text = attributes.getString(1)

            // -1 means no icon resource was given, so the preview keeps its layout default.
            val iconId = attributes.getResourceId(0, -1)
            if (iconId != -1) {
                val icon = ContextCompat.getDrawable(context, iconId)
                previewTimeText.icon.setImageDrawable(icon)
            }
            pickerField.setTitleText(fieldTitle)

            // The typed array must be recycled once all values are read.
            attributes.recycle()
        }
        previewTimeText.setOnClickListener { showPicker() }
        pickerField.setOnDoneClickedListener {
            hidePicker()
        }
        pickerField.setOnValueChangedListener {
            // A null value is ignored, so the preview keeps its last text and no listener is
            // called.
            if (it != null) {
                previewTimeText.text.text = it.formatDate(timezone)
                onValueChangedListener(it)
            }
        }
    }

    var dateTime: DateTime?
        get() = pickerField.getDateTime()
        set(value) {
            pickerField.setDateTime(value)
            updatePreview()
        }

    var maxDateTime: DateTime?
        get() = pickerField.maxDateTime
        set(value) {
            pickerField.maxDateTime = value
            // This shows the picker's value after the new bound, or blank text when the picker
            // holds no value.
            previewTimeText.text.text = pickerField.getDateTime()?.formatDate(timezone)
        }

    var minDateTime: DateTime?
        get() = pickerField.minDateTime
        set(value) {
            pickerField.minDateTime = value
            previewTimeText.text.text = pickerField.getDateTime()?.formatDate(timezone)
        }

    var period: DateTimePickerField.PeriodOption
        get() = pickerField.period
        set(value) {
            pickerField.period = value
            // The period change resets the picker but does not refresh the preview text.
            pickerField.resetPicker()
        }

    val previewText: CharSequence
        get() = previewTimeText.text.text

    fun setNow(dateTime: DateTime) {
        pickerField.setNow(dateTime)
    }

    fun setOnHidePickerListener(fn: () -> Unit) {
        onHidePickerListener = fn
    }

    fun setOnShowPickerListener(fn: () -> Unit) {
        onShowPickerListener = fn
    }

    fun setOnValueChangedListener(fn: (DateTime) -> Unit) {
        onValueChangedListener = fn
    }

    fun showPicker() {
        // Listeners run before the visibility swap.
        onShowPickerListener()
        previewTimeText.hide()
        pickerField.show()
    }

    fun hidePicker() {
        onHidePickerListener()
        previewTimeText.show()
        pickerField.hide()
    }

    fun updatePreview() {
        // The reset runs first, so the preview shows the picker's value as it stands after the
        // reset.
        pickerField.resetPicker()
        previewTimeText.text.text = pickerField.getDateTime()?.formatDate(timezone)
    }
}
