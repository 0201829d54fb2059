package app.ble.session

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.raltatia.ble.models.Ack
import com.raltatia.ble.models.Session
import com.raltatia.ble.util.AckDeserializer

/**
 * JSON of the BLE protocol: a message is a list of sessions, and an ack is chosen by its "type".
 */
object JsonCodec {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Ack::class.java, AckDeserializer())
        .create()

    private val sessionListType = object : TypeToken<List<Session>>() {}.type

    fun parseSessions(json: String): List<Session> = gson.fromJson(json, sessionListType)

    fun parseAck(json: String): Ack = gson.fromJson(json, Ack::class.java)

    fun toJson(value: Any): String = gson.toJson(value)
}
