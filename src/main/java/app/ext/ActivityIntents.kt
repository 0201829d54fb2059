/*
 * Extension functions that hand work to other apps through implicit intents: opening a URL,
 * composing an SMS, or opening the dialer with a number already filled in.
 */
package app.ext

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

fun Activity.openUrl(url: String) {
  startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun Activity.sendSms(number: String?) {
  // A null or empty number does nothing; other numbers are Uri-encoded, so spaces or a plus sign
  // are escaped before the scheme is added.
  if (TextUtils.isEmpty(number)) return
  val intent = Intent(Intent.ACTION_SENDTO)
  intent.data = Uri.parse("smsto:${Uri.encode(number)}")
  startActivity(intent)
}

fun Activity.dialPhone(number: String?) {
  if (TextUtils.isEmpty(number)) return
  val intent = Intent(Intent.ACTION_DIAL)
  intent.data = Uri.parse("tel:${Uri.encode(number)}")
  startActivity(intent)
}
