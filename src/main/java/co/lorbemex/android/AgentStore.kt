/*
 * Tracks agents by identity, integer statuses by string key and a list of call participants, and
 * chooses which agent serves a call or communication. Status lookups drive both the
 * available-agent list and agent selection, and a missing status reads as 0.
 */
package co.lorbemex.android

/**
 * Stores records of the agents in a call
 */
class AgentStore : RecordsProvider {
    val agentsById = HashMap<String, Agent>()
    /**
     * Lookups use "user-" plus the numeric agent id, so markOnline needs an identity in that form
     * for selection to see it.
     */
    val agentStatus = HashMap<String, Int>()
    val participants = ArrayList<CallParticipant>()

    fun markOnline(identity: String) {
        agentStatus[identity] = 1
    }

    /**
     * Takes the agent of the last entry in call.participants, and falls back to call.virtualAgent
     * when the list is null or empty or its last entry has a null agent.
     */
    fun getCallAgent(call: Call): Agent? {
        var agent: Agent? = null
        val participants = call.participants
        if (participants != null && participants.isNotEmpty()) {
            val _agent = participants[participants.size - 1].agent;
            if (_agent != null) {
                agent = _agent;
            }
        }

        if (null == agent) {
            agent = call.virtualAgent
        }

        return agent
    }

    fun selectAgentFor(communication: ConfigResponse): Agent? {
        var selected = communication.agent

        val online = selected != null && getAgentStatus(selected.id) == 1
        if (!online) {
            val availableAgents = availableAgents
            // Pick the last agent in the sorted list. JoinTimeComparator sorts agents
            // from oldest to latest
            if (availableAgents.isNotEmpty()) {
                selected = availableAgents[availableAgents.size - 1]
            }
        }

        // If no agent could be selected, fall back to the virtual agent.
        return selected ?: communication.virtualAgent
    }

    /**
     * Missing entries read as 0, so agents that were never given a status count as available.
     */
    fun getAgentStatus(agentId: Int): Int {
        val key = "user-$agentId"
        return if (agentStatus.containsKey(key)) {
            agentStatus[key]!!
        } else {
            0
        }
    }

    // Agents whose status is 0 or 1, sorted by join time
    val availableAgents: List<Agent>
        get() = agentsById
                .filter {
                    getAgentStatus(it.value.id).let { status ->
                        status == 0 ||
                                status == 1
                    }
                }
                .values
                .toMutableList()
                .also {
                    // Ascending joinTime puts the latest joiner last, which is the index that
                    // selectAgentFor picks.
                    it.sortWith(JoinTimeComparator.instance)
                }

    fun getAgentById(identity: String): Agent? {
        return agentsById[identity]
    }

    /**
     * Reads this store's own participants, not a call's, and keeps the non-null agents of entries
     * whose status is exactly "connected".
     */
    override fun getRecords(): List<Agent> {
        val agents = ArrayList<Agent>()
        participants.forEach {
            val status = it.status
            val isConnected = "connected" == status
            val agent = if (isConnected) it.agent else null;

            if (null != agent) {
                agents.add(agent)
            }
        }
        return agents
    }

    class JoinTimeComparator : Comparator<Agent?> {
        override fun compare(o1: Agent?, o2: Agent?): Int {
            return o1!!.joinTime.compareTo(o2!!.joinTime)
        }

        companion object {
            val instance = JoinTimeComparator()
        }
    }
}
