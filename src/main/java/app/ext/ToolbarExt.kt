package app.ext

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar

/** Shows the action bar set from [toolbar] with its title and the up arrow. */
fun AppCompatActivity.configureToolbar(toolbar: Toolbar) {
    if (supportActionBar == null) {
        setSupportActionBar(toolbar)
    }
    supportActionBar?.setDisplayShowTitleEnabled(true)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
}

/**
 * Styles the shared toolbar layout for a screen that uses its material toolbar: the custom
 * variant's views (back button, title, more action, inner toolbar) are hidden.
 */
fun AppCompatActivity.styleToolbar(appBar: AppBarLayout) {
    for (i in 0 until appBar.childCount) {
        val child = appBar.getChildAt(i)
        if (child !is MaterialToolbar) {
            child.visibility = View.GONE
        }
    }
}
