package contact.rules

import android.app.Application
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Support routes by the contact-rule windows read from a feature flag; a missing or
 * malformed flag makes the rules unavailable, and the app then falls back to its plain support.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactRulesParserTest {
    @Test
    fun windowsAreReadAndMissingOnesAreZero() {
        val json = JsonParser.parseString("""{"evnevo_window_guest": 2, "posttrip_window_host": 24}""")
        val rules = ContactRulesParser.parseRules(json)!!
        assertEquals(2L, rules.evnevoWindowGuest)
        assertEquals(24L, rules.posttripWindowHost)
        assertEquals(0L, rules.cancelledtripWindowGuest)
        assertTrue(ContactRulesParser.isValidRules(json))
    }

    @Test
    fun nullOrMalformedFlagsAreUnavailable() {
        assertFalse(ContactRulesParser.isValidRules(JsonNull.INSTANCE))
        assertNull(ContactRulesParser.parseRules(JsonPrimitive("soon")))
        assertFalse(ContactRulesParser.isValidRules(JsonPrimitive("soon")))
    }
}
