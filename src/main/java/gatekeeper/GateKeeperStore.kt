/*
 * Thread-safe registry of flags grouped by app id, keyed inside each group by flag name.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperStore {

    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        // Returns null for an unknown app and otherwise a snapshot list, whose order follows the
        // map rather than the input list.
        return gateKeepersByApp[appId]?.values?.toList()
    }

    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        // Replaces the app's whole group at once. Duplicate names keep the last entry in the list.
        gateKeepersByApp[appId] = ConcurrentHashMap<String, GateKeeper>().apply {
            for (gc in gateKeeperList) {
                put(gc.name, gc)
            }
        }
    }
}
