/*
 * Reads the "type" string of a JSON object and hands the whole element back to the Gson context,
 * which builds the matching Ack subclass. The four reservation and key types all map to
 * ReservationAck, and "error" maps to NAck. A null element, a null context, a missing type or an
 * unlisted type gives null in the `when`, so the method throws rather than return null.
 */
package com.raltatia.ble.util

import com.raltatia.ble.models.Ack
import com.raltatia.ble.models.CommandAck
import com.raltatia.ble.models.InstallerCommandAck
import com.raltatia.ble.models.NAck
import com.raltatia.ble.models.ReservationAck
import com.raltatia.ble.models.StatsAck
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * An implementation of a Gson deserializer for an arbitrary [Ack] implementation,
 * chosen by the "type" field of the JSON object.
 */
class AckDeserializer : JsonDeserializer<Ack> {
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?,
  ): Ack {
    // Example: {"type":"owner_key_ack", ...} goes to the first branch and comes back as a
    // ReservationAck. {"type":"stats_ack"} comes back as a StatsAck.
    val ack = when (json
      ?.asJsonObject
      ?.get("type")
      ?.asString) {
      "reservation_ack", "owner_key_ack", "installer_key_ack", "fleet_key_ack" -> {
        context?.deserialize<ReservationAck>(
          json,
          ReservationAck::class.java,
        )
      }

      "command_v2_ack" -> context?.deserialize<CommandAck>(
        json,
        CommandAck::class.java,
      )

      "installer_command_ack" -> context?.deserialize<InstallerCommandAck>(
        json,
        InstallerCommandAck::class.java,
      )

      "stats_ack" -> context?.deserialize<StatsAck>(
        json,
        StatsAck::class.java,
      )

      "error" -> context?.deserialize<NAck>(
        json,
        NAck::class.java,
      )

      else -> null
    }
    // A null result covers both an unknown type and a context that was null. Callers only ever get
    // a non-null Ack or a JsonParseException.
    return ack ?: throw JsonParseException("Unknown Ack type")
  }

  companion object
}
