/*
 * Checks how ErrorDialogMapper turns each CreateTripStatus into a dialog template: none for
 * success, an error dialog whose message is the remote string for the server's error id, the
 * default template for an unknown error, and the simple template for a cancelled or dismissed
 * booking. The mapper is built over RemoteStringResources, backed by a LabelRepo whose in-memory
 * cache holds one seeded label.
 */
package checkout

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import api.RetrofitFactory
import app.autocomplete.GADialogTemplate
import app.carcard.DrawableIds
import app.carcard.IconResources
import app.common2.AppConstants
import app.repo2.LabelRepo
import cache.DiskCache
import cache.InMemoryCache
import checkout.usecase.CreateTripStatus
import com.raltatia.api_getaround.api.AppResourceApi
import com.raltatia.api_getaround.model.Trip
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import strings.sync.RemoteStringResources

/**
 * Checkout: a booking that ends in an error shows the dialog its status calls for; the
 * server's error id picks the message from the app's remote strings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorDialogMapperTest {

    /**
     * Builds a new mapper on each call. The message assertion relies on the label being read from
     * the seeded memory cache rather than from the repo's API at the local address.
     */
    private fun mapper(): ErrorDialogMapper {
        val app: Application = RuntimeEnvironment.getApplication()
        // WorkManager may be initialized only once per process, so the guard skips a second
        // initialize that would throw.
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val memory = InMemoryCache()
        // The cache entry is keyed LabelRepo and holds the id-to-text label map as Gson JSON.
        memory.put("LabelRepo", AppConstants.gson.toJson(mapOf("CAR_UNAVAILABLE" to "This car is no longer available")))
        val repo = LabelRepo(
            RetrofitFactory.createRetrofit("http://127.0.0.1:9/", OkHttpClient()).create(AppResourceApi::class.java),
            memory,
            DiskCache(app.getSharedPreferences("labels", Context.MODE_PRIVATE), AppConstants.gson),
        )
        return ErrorDialogMapper(RemoteStringResources(app, repo) { WorkManager.getInstance(app) })
    }

    @Test
    fun eachTerminalStatusGetsItsDialog() {
        val mapper = mapper()

        assertNull(mapper.map(CreateTripStatus.Success(Trip.create())))
        // The first argument of OtherApiError is the error id: CAR_UNAVAILABLE resolves through
        // the seeded label to the dialog's message, beside the error title and icon.
        assertEquals(
            GADialogTemplate(
                title = IconResources.errorTitle,
                stringMessage = "This car is no longer available",
                icon = DrawableIds.errorIcon,
            ),
            mapper.map(CreateTripStatus.OtherApiError("CAR_UNAVAILABLE", "CONFLICT", null)),
        )
        // An exception status gets the default template whatever its message, here offline.
        assertEquals(GADialogTemplate.defaultDialogTemplate, mapper.map(CreateTripStatus.UnknownError(RuntimeException("offline"))))
        assertEquals(GADialogTemplate.simpleDialogTemplate, mapper.map(CreateTripStatus.Cancelled))
        assertEquals(GADialogTemplate.simpleDialogTemplate, mapper.map(CreateTripStatus.Dismissed))
    }
}
