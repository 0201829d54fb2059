/*
 * Defines the closed set of actions a trip menu can request: dial, text, open the chat bot, open a
 * URL, or show an error. Each variant holds only the data its handler needs, and because the class
 * is sealed, a when over it can cover every case without an else branch.
 */
package app.taltanix

sealed class LaunchEvent {
    data class LaunchPhone(val number: String) : LaunchEvent()
    data class LaunchMessage(val number: String) : LaunchEvent()

    /**
     * equals, hashCode and toString compare userId and tripId, like a data class would.
     */
    class LaunchChatBot(userId: String, tripId: String?) : LaunchEvent() {
        var userId: String = userId
            private set
        var tripId: String? = tripId
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LaunchChatBot) return false
            if (userId != other.userId) return false
            if (tripId != other.tripId) return false
            return true
        }

        override fun hashCode(): Int {
            // A null tripId adds 0, so two objects that are equal under equals always get the same
            // hash.
            return userId.hashCode() * 31 + (tripId?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "LaunchChatBot(userId=$userId, tripId=$tripId)"
        }
    }

    data class LaunchBrowser(val url: String) : LaunchEvent()
    data class ShowError(val message: String) : LaunchEvent()
}
