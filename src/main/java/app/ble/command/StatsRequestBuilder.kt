/*
 * Builds a StatsRequest for the listed stat types, using only the token from the arguments and
 * none of their ids.
 */
package app.ble.command

import com.raltatia.ble.models.InternalCommandArguments
import com.raltatia.ble.models.StatType
import com.raltatia.ble.models.StatsRequest

object StatsRequestBuilder {
    internal fun createStatsRequest(
        statTypes: List<StatType>,
        commandArguments: InternalCommandArguments,
    ) = StatsRequest(
        stats = statTypes,
        token = commandArguments.token,
    )
}
