/*
 * Hosts the photo viewer fragment. Its launcher packs the car id and photo URLs into extras that
 * the fragment reads back.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R

class PhotoViewerActivity : PhotoViewerActivityHiltBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)
    }

    companion object PhotoViewerLauncher {

        fun createIntent(context: Context, carId: String, photos: List<String>): Intent {
            return Intent(context, PhotoViewerActivity::class.java).apply {
                // The URLs travel as one comma-joined string that the fragment's adapter splits
                // again. No position extra is set, so viewing starts at page 0.
                val photoUrls = photos.joinToString(",")
                putExtra("photoUrls", photoUrls)
                putExtra("carId", carId)
            }
        }
    }
}
