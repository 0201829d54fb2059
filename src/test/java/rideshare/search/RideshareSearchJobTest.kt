package rideshare.search

import android.content.Intent
import com.raltatia.GetaroundApplication
import com.raltatia.activity.MainActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer

/**
 * Job 32, rent for rideshare, through the started app: a signed-in user whose driver id is linked
 * on the backend opens the app on the rideshare map search.
 */
@RunWith(RobolectricTestRunner::class)
class RideshareSearchJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        SeedSignIn.signOut()
        server.stop()
    }

    @Test
    fun linkedDriverOpensOnTheRideshareMapSearch() {
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val user = SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val link = Request.Builder().url("http://localhost:${AppBackend.PORT}/api/users/${user.id}")
            .header("Authorization", "Bearer ${SeedSignIn.sessionManager(app).getUserToken()}")
            .patch(JSONObject().put("uber_driver_id", "drv-7001").toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(link).execute().close()

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

        SeedSignIn.await("the rideshare map search") {
            main.supportFragmentManager.findFragmentById(com.google.android.material.R.id.container) is RideshareMapSearchFragment
        }
    }
}
