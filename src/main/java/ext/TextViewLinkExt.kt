package ext

import android.graphics.Paint
import android.widget.TextView

/** Underlines the text so it reads as a link. */
fun TextView.showAsLink() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
