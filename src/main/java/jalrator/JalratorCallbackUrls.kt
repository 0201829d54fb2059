/*
 * Builds callback URLs for the Jalrator SDK from the configured base URL and the current user ID.
 * Each getter recomputes its URL on every read and returns null when there is no user ID.
 */
package jalrator

import api.keys.AppConfig
import app.network2.UserSession
import javax.inject.Inject

class JalratorCallbackUrls @Inject constructor(private val configs: AppConfig, private val userProvider: UserSession) {
  /**
   * Drops one trailing "/" so the paths below join with a single slash. A base ending in "//"
   * keeps one of them.
   */
  private val baseUrl: String?
    get() =
      if (configs.baseUrl.endsWith("/")) configs.baseUrl.dropLast(1) else configs.baseUrl

  /**
   * `<baseUrl>/jalrator/<userId>/verification_results`
   */
  val verificationResultsUrl: String?
    get() {
      val baseUrl = baseUrl ?: return null
      val userId = userProvider.userId ?: return null
      return "$baseUrl/jalrator/$userId/verification_results"
    }

  /**
   * `<baseUrl>/jalrator/<userId>`
   */
  val jalratorUrl: String?
    get() {
      val backendBaseUrl = baseUrl ?: return null
      val userId = userProvider.userId ?: return null
      return "$backendBaseUrl/jalrator/$userId"
    }
}
