package app.taltanix

sealed class LaunchEvent {
    data class LaunchPhone(val number: String) : LaunchEvent()
    data class LaunchMessage(val number: String) : LaunchEvent()

    /**
     * equals, hashCode and toString compare userId and tripId, like a data class would. Reading
     * userId before it is set throws, and that includes these three methods.
     */
    class LaunchChatBot protected constructor() : LaunchEvent() {
        lateinit var userId: String
            private set
        var tripId: String? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LaunchChatBot) return false
            if (userId != other.userId) return false
            if (tripId != other.tripId) return false
            return true
        }

        override fun hashCode(): Int {
            // A null tripId adds 0, so only userId decides the hash.
            return userId.hashCode() * 31 + (tripId?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "LaunchChatBot(userId=$userId, tripId=$tripId)"
        }
    }

    data class LaunchBrowser(val url: String) : LaunchEvent()
    data class ShowError(val message: String) : LaunchEvent()
}
