/*
 * Holds a string resource id plus format arguments; format hands both to a caller-supplied
 * function, so turning them into text needs no Context here.
 */
package daterangepicker

import androidx.annotation.StringRes

sealed class DateRangeMessage(@StringRes private val resId: Int, private val formatArgs: Array<out Any>){

  /**
   * Info wraps its single argument into the array.
   */
  class Info(@StringRes stringResId: Int, val arg: Any) : DateRangeMessage(stringResId, arrayOf(arg))

  class Error(@StringRes stringResId: Int, vararg args: Any) : DateRangeMessage(stringResId, args)

  class Warning(@StringRes stringResId: Int, vararg args: Any) : DateRangeMessage(stringResId, args)

  fun format(formatter: (Int, Array<out Any>) -> String): String = formatter(resId, formatArgs)
}
