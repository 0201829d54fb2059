/*
 * Contract for one stored SmallUser: an observable LiveData, a save that accepts null, a lookup by
 * id, and clear.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import com.raltatia.api_old.getaround3.model.data.SmallUser

interface SmallUserStore {

    fun getUserLiveData(): LiveData<SmallUser>

    fun saveUser(user: SmallUser?)

    fun get(userId: String): SmallUser?

    fun clear()
}
