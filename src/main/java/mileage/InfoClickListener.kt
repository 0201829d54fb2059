package mileage

/** Told when the mileage summary's info icon is tapped. */
interface InfoClickListener {
    fun onInfoClick()
}
