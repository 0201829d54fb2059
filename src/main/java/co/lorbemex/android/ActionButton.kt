/*
 * Turns a JSON string into an ActionButton by reading its title and action keys and choosing the
 * subtype from the action; callers share the single PARSER instance.
 */
package co.lorbemex.android

import org.json.JSONException
import org.json.JSONObject

/**
 * @param title title of action button
 */
abstract class ActionButton(
  val title: String,
  val action: String?
) {
  class ActionButtonParser {
    fun parse(jsonString: String): ActionButton? {
      var actionButton: ActionButton? = null
      try {
        val jsonObject = JSONObject(jsonString)
        val title = jsonObject.getString("title")
        val action = jsonObject.getString("action")
        // Only escalation and quick_reply produce a button; any other action, a missing key or
        // malformed JSON leaves the result null.
        when (action) {
          "escalation" -> actionButton = TitleMessage(title)
          "quick_reply" -> actionButton = TitledItem(title)

        }
      } catch (e: JSONException) {
        Logger.error(e, "Can't parse quick reply button")
      }
      return actionButton
    }
  }

  companion object {
    val PARSER = ActionButtonParser()
  }
}
