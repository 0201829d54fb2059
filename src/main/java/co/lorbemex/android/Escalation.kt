/*
 * Gson model of an escalation record that maps snake_case JSON keys to camelCase properties. Every
 * field is nullable with a null default, so a field absent from the JSON stays null.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal data class Escalation(
  @SerializedName("id")
  val id: Int? = null,
  @SerializedName("comm_id")
  val communicationId: Int? = null,
  @SerializedName("comm_type")
  val communicationType: String? = null,
  @SerializedName("status")
  val status: String? = null,
  @SerializedName("deflection")
  val deflection: String? = null,
  @SerializedName("from_virtual_agent_id")
  val fromVirtualAgentId: Int? = null,
  @SerializedName("created_at")
  val createdAt: String? = null,
  @SerializedName("updated_at")
  val updatedAt: String? = null
)
