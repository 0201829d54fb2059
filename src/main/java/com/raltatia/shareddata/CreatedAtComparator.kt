package com.raltatia.shareddata

import com.raltatia.api_getaround.model.OnlineIdentification

// Orders identifications from the newest to the oldest.
internal class CreatedAtComparator : Comparator<OnlineIdentification> {
    /**
     * The arguments are swapped for descending order, so null created_at sorts last.
     */
    override fun compare(p0: OnlineIdentification, p1: OnlineIdentification): Int =
        compareValues(p1.created_at, p0.created_at)
}
