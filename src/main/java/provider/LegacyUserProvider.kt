/*
 * Holds the signed-in user in memory, mirrors it to a state flow and the analytics manager, and
 * persists it through the DAO. At construction, if the session has a user id, the stored user is
 * loaded on the IO dispatcher and then published on the main thread. setCurrentUser updates memory
 * and analytics first, starts the save or clear on IO, then emits. userLiveData comes straight
 * from the DAO, apart from the flow.
 */
package provider

import androidx.lifecycle.LiveData
import javax.inject.Inject
import javax.inject.Singleton
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.database.GetaroundDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network2.UserSession

@Singleton
class LegacyUserProvider @Inject constructor(
    private val getaroundDatabase: GetaroundDatabase,
    private val userProvider: UserSession,
    private val analyticsManager: AnalyticsManager
) {
    private val userDao = getaroundDatabase.carDao
    /**
     * Written only by storeUser, which runs inside main-dispatcher coroutines.
     */
    private var _currentUser: SmallUser? = null
    val currentUser: SmallUser?
        get() = _currentUser

    private val userFlow = MutableStateFlow<SmallUser?>(null)
    val userStateFlow = userFlow.asStateFlow()
    val userLiveData: LiveData<SmallUser> = getaroundDatabase.carDao.getUserLiveData()

    init {
        // Load the stored user for the known id in the background, then publish the current value
        userProvider.userId?.let { userId ->
            CoroutineScope(Dispatchers.Main).launch {
                val storedUser = withContext(Dispatchers.IO) {
                    getaroundDatabase.carDao.get(userId)
                }
                storeUser(storedUser)
                userFlow.emit(_currentUser)
            }
        }
    }

    fun setCurrentUser(user: SmallUser?) {
        CoroutineScope(Dispatchers.Main).launch {
            storeUser(user)
            // Launched without waiting, so the emit below does not wait for the database write.
            CoroutineScope(Dispatchers.IO).launch {
                if (user != null) {
                    userDao.saveUser(user)
                } else {
                    userDao.clear()
                }
            }
            userFlow.emit(user)
        }
    }

    private fun storeUser(value: SmallUser?) {
        _currentUser = value
        analyticsManager.setUser(value)
    }
}
