package checkout

import availability.CalendarBlock
import app.ext.isWithinRange
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import org.joda.time.DateTime
import org.joda.time.Interval

/**
 * A null list yields no blocks. Only event_type "inaccessible" maps to INACCESSIBLE; every other
 * type becomes UNAVAILABLE.
 */
fun List<ScheduleEvent>?.unavailableBlocks(startDate: DateTime): List<CalendarBlock> {
  // Truncating to midnight lets events that start earlier on the start day pass the isBefore
  // check.
  val viewedMonthStartDateTime = startDate.withTimeAtStartOfDay()
  return orEmpty()
    .filter { event -> !event.start_date.isBefore(viewedMonthStartDateTime) || viewedMonthStartDateTime.isWithinRange(event.start_date, event.end_date) }
    .map { event ->
      val eventType = if (event.event_type == "inaccessible") "INACCESSIBLE" else "UNAVAILABLE"
      CalendarBlock(eventType, event.start_date, event.end_date)
    }
    .toMutableList()
    .also {
      removeContainedBlocks(it)
    }
    .toList()
}

// Iterate over blocks; remove blocks which are completely contained in another block
fun removeContainedBlocks(blocks: MutableList<CalendarBlock>) {
  // Blocks must be sorted by ascending start, or the early break misses containing blocks.
  // Identical non-zero-length duplicates collapse to one: the first is removed, and the second has
  // no container left.
  val it = blocks.iterator()
  while (it.hasNext()) {
    val currentBlock = it.next()
    // Joda's Interval throws IllegalArgumentException if endsAt is before startsAt.
    val currentBlockInterval = Interval(currentBlock.startsAt, currentBlock.endsAt)
    // Search for other overlapping blocks containing this one
    for (otherBlock in blocks) {
      if (otherBlock === currentBlock) continue // skip the current block itself
      // other block starts at or after the end of the current one: stop searching
      if (!otherBlock.startsAt.isBefore(currentBlock.endsAt)) break
      val nextInterval = Interval(otherBlock.startsAt, otherBlock.endsAt)
      if (currentBlockInterval.overlaps(nextInterval) && nextInterval.contains(currentBlockInterval)) {
        // The removal goes through the outer iterator and is followed at once by a break, so the
        // inner loop's iterator never sees the list change.
        it.remove()
        break
      }
    }
  }
}
