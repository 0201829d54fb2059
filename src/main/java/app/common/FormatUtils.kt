/*
 * Formatting helpers for prices, color resources, a thread's stack trace and simple string edits.
 */
package app.common

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.text.DecimalFormat

object FormatUtils {
    val decimalPriceFormatter = DecimalFormat("\$#,##0.00")
    private val wholePriceFormatter = DecimalFormat("\$#,###")

    fun formatPrice(amount: Float): String {
        // The cents are found by truncating amount * 100; 12.0 gives "$12" and 12.5 gives
        // "$12.50". Both formats group thousands with commas.
        return if ((amount * 100).toInt() % 100 == 0) {
            wholePriceFormatter.format(amount.toDouble())
        } else {
            decimalPriceFormatter.format(amount.toDouble())
        }
    }

    /**
     * Returns the current thread's stack trace, one frame per line.
     */
    fun getStackTraceString(): String {
        val stringBuilder = StringBuilder()
        val elements = Thread.currentThread().stackTrace
        elements.forEach { element ->
            stringBuilder.run {
                append(element.className)
                append(".")
                append(element.methodName)
                append("(")
                append(element.fileName)
                append(":")
                append(element.lineNumber)
                append(")")
                append("\n")
            }
        }
        return stringBuilder.toString()
    }

    fun toHexColor(context: Context?, @ColorRes colorResId: Int): String {
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 becomes "#336699". The context
        // must not be null.
        return String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context!!, colorResId))
    }

    fun removeNonAscii(input: String?): String? {
        // Strips every character outside the Basic Latin block, U+0000 to U+007F, and keeps null
        // as null.
        return input?.replace("\\P{InBasic_Latin}".toRegex(), "")
    }

    fun replaceJsonValue(strJson: String, key: String, value: String?): String {
        // The lookbehind matches only a non-empty string value written exactly as "key":" with no
        // spaces; empty values and spaced JSON stay unchanged, and each matching occurrence is
        // replaced.
        val regex = "(?<=\"${Regex.escape(key)}\":\")[^\"]+".toRegex()
        // The value must not be null; escaping makes any $ or \ in it literal.
        return strJson.replace(regex, replacement = Regex.escapeReplacement(value!!))
    }
}
