package app.network2

import android.content.Context
import android.content.SharedPreferences
import com.raltatia.api_getaround.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The signed-in user the app starts with: a partial update keeps the fields it
 * lacks, the user outlives the process, and logout clears it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UserSessionTest {
    private val prefs: SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences("user_session_test", Context.MODE_PRIVATE)

    @Test
    fun partialUpdateKeepsOldFieldsAndIsReadBackByTheNextSession() {
        val session = UserSession(prefs)
        session.setUserId("u1")
        session.setUser(User(id = "u1", email = "a@example.com", phone_number = "555", status = "ACTIVE"))
        session.setUser(User(id = "u1", phone_number = "777"))

        val merged = session.user!!
        assertEquals("a@example.com", merged.email)
        assertEquals("777", merged.phone_number)
        // status comes from the update alone, so an update without one clears it
        assertNull(merged.status)
        assertEquals(merged, session.userFlow.value)

        val restarted = UserSession(prefs)
        assertEquals("u1", restarted.userId)
        assertEquals("a@example.com", restarted.user?.email)
    }

    @Test
    fun clearForgetsTheUserInMemoryAndOnDisk() {
        val session = UserSession(prefs)
        session.setUserId("u2")
        session.setUser(User(id = "u2", email = "b@example.com"))
        session.clear()

        assertNull(session.user)
        assertNull(session.userId)
        assertNull(UserSession(prefs).user)
        assertNull(prefs.getString("userId", null))
    }
}
