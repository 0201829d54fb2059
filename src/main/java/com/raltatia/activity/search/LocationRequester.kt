package com.raltatia.activity.search

internal class LocationRequester(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        // Post a timeout message while waiting for the first location result
        fragment.handler.sendEmptyMessageDelayed(10001, 2000L)
        // MyLocationCallback removes message 10001 when its first location arrives.
        fragment.fusedLocationManager.requestLocationUpdates(fragment.myLocationCallback)
    }
}
