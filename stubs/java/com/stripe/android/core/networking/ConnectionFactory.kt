package com.stripe.android.core.networking

import com.stripe.android.CardUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * Stand-in for the network part of Stripe's Android SDK (com.stripe:stripe-core), whose servers
 * these machines can't reach. The served SDK still builds each request, retries, parses the
 * answers and maps errors; only the connection is replaced: [Default] answers in memory as
 * Stripe's API would. POST /v1/tokens turns a card into a token named after its brand and last
 * digits (tok_7_visa_4242), the form the backend replacement reads; a number that fails the Luhn
 * check or an expiry in the past is refused as a card error (402). Every other request (fraud
 * signals, analytics) gets a 404.
 */
interface ConnectionFactory {
    fun create(request: StripeRequest): StripeConnection<String>

    fun createForFile(request: StripeRequest, outputFile: File): StripeConnection<File>

    object Default : ConnectionFactory {
        private val ids = AtomicInteger()

        override fun create(request: StripeRequest): StripeConnection<String> {
            val body = ByteArrayOutputStream().also { request.writePostBody(it) }.toString(Charsets.UTF_8.name())
            val form = body.split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            return if (request.method == StripeRequest.Method.POST && request.url.substringBefore('?').endsWith("/v1/tokens")) {
                cardToken(form)
            } else {
                error(404, "invalid_request_error", "resource_missing", "Unrecognized request URL", null)
            }
        }

        override fun createForFile(request: StripeRequest, outputFile: File): StripeConnection<File> =
            throw IOException("Stripe's file servers are not stood in")

        private fun cardToken(form: Map<String, String>): StripeConnection<String> {
            val number = form["card[number]"].orEmpty().filter { it.isDigit() }
            val month = form["card[exp_month]"]?.toIntOrNull() ?: 0
            val year = form["card[exp_year]"]?.toIntOrNull() ?: 0
            val now = Calendar.getInstance()
            val thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
            if (number.length < 12 || !CardUtils.isValidLuhnNumber(number)) {
                return error(402, "card_error", "incorrect_number", "Your card number is incorrect.", "number")
            }
            if (month !in 1..12 || year * 12 + month < thisMonth) {
                return error(402, "card_error", "invalid_expiry_year", "Your card's expiration date is in the past.", "exp_year")
            }
            val brand = CardUtils.getPossibleCardBrand(number)
            val id = ids.incrementAndGet()
            val card = JSONObject().put("id", "card_$id").put("object", "card").put("brand", brand.displayName)
                .put("last4", number.takeLast(4)).put("exp_month", month).put("exp_year", year)
                .put("funding", "credit").put("name", form["card[name]"])
            return Answer(200, JSONObject().put("id", "tok_${id}_${brand.code}_${number.takeLast(4)}")
                .put("object", "token").put("type", "card").put("created", System.currentTimeMillis() / 1000)
                .put("livemode", false).put("used", false).put("card", card).toString())
        }

        private fun error(code: Int, type: String, errorCode: String, message: String, param: String?) =
            Answer(code, JSONObject().put("error", JSONObject().put("type", type).put("code", errorCode)
                .put("message", message).put("param", param)).toString())
    }

    private class Answer(override val responseCode: Int, private val body: String) : StripeConnection<String> {
        override val response: StripeResponse<String> get() = StripeResponse(responseCode, body, emptyMap())

        override fun createBodyFromResponseStream(responseStream: InputStream?): String? =
            responseStream?.bufferedReader()?.readText()

        override fun close() {}
    }
}
