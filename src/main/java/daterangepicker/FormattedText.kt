package daterangepicker

import androidx.annotation.StringRes

/**
 * The caller supplies the string lookup, so no Context is held here.
 */
sealed class FormattedText(@StringRes private val resId: Int, private val formatArgs: Array<out Any>){

  /**
   * Wraps its single argument in a one-element array.
   */
  class SingleArgText(@StringRes stringResId: Int, val arg: Any) : FormattedText(stringResId, arrayOf(arg))

  class VarArgText(@StringRes stringResId: Int, vararg args: Any) : FormattedText(stringResId, args)

  class VarArgTextAlt(@StringRes stringResId: Int, vararg args: Any) : FormattedText(stringResId, args)

  fun format(formatter: (Int, Array<out Any>) -> String): String = formatter(resId, formatArgs)
}
