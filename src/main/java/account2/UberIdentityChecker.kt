/*
 * Returns true when no entry in the list is an UBER_DRIVER identification carrying a refresh
 * token; a null list also returns true.
 */
package account2

import auth.AuthProvider
import com.raltatia.api_getaround.model.OnlineIdentification

object UberIdentityChecker {
    fun lacksUberRefreshToken(listOfOnlineIdentification: List<OnlineIdentification>?): Boolean {
        return listOfOnlineIdentification
            ?.find {
                it.provider == AuthProvider.UBER_DRIVER.name &&
                        it.metadata?.refresh_token != null
            } == null
    }
}
