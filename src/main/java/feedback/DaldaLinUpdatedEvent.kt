package feedback

/**
 * Bus event: the host's rating of a renter changed. The host trip screen subscribes to it.
 */
class DaldaLinUpdatedEvent
