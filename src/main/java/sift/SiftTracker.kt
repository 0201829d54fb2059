/*
 * Forwards activity and fragment lifecycle events to the static Sift SDK so it opens and collects
 * while screens are in use, and sets or clears the SDK's user id. The account id and beacon key
 * are applied only when a MainActivity starts; every other open call passes no config. Each
 * callback does nothing when its argument is null.
 */
package sift

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.raltatia.activity.MainActivity
import siftscience.android.Sift
import javax.inject.Inject

class SiftTracker @Inject constructor(private val accountId: String, private val beaconId: String) {

    val activityListener = object : ActivityListener {
        override fun onActivityCreated(activity: AppCompatActivity?) {
            activity?.let {
                Sift.open(activity)
                Sift.collect()
            }
        }

        override fun onActivityResumed(activity: AppCompatActivity?) {
            activity?.let {
                Sift.resume(activity)
            }
        }

        override fun onActivityPaused(activity: AppCompatActivity?) {
            activity?.let {
                Sift.pause()
            }
        }

        override fun onActivityDestroyed(activity: AppCompatActivity?) {
            activity?.let {
                Sift.close()
            }
        }

        // This is the only callback that passes a Sift.Config, so the account id and beacon key
        // reach the SDK only when a MainActivity starts.
        override fun onActivityStarted(activity: MainActivity?) {
            activity?.let {
                Sift.open(activity,
                    Sift.Config.Builder()
                        .withAccountId(accountId)
                        .withBeaconKey(beaconId).build()
                )
                Sift.collect()
            }
        }
    }

    /**
     * SiftFragmentListener keeps no reference to this tracker, so fragment events never carry the
     * account id or beacon key.
     */
    val fragmentListener: FragmentListener = SiftFragmentListener()

    fun setUserId(userId: String) {
        Sift.setUserId(userId)
    }

    fun clearUserId() {
        Sift.unsetUserId()
    }

    interface ActivityListener {
        fun onActivityCreated(activity: AppCompatActivity?)
        fun onActivityStarted(activity: MainActivity?)
        fun onActivityResumed(activity: AppCompatActivity?)
        fun onActivityPaused(activity: AppCompatActivity?)
        fun onActivityDestroyed(activity: AppCompatActivity?)

    }

    interface FragmentListener {
        fun onFragmentResumed(fragment: Fragment? )
        fun onFragmentPaused(fragment: Fragment? )
        fun onFragmentDestroyed(fragment: Fragment? )
        fun onFragmentStarted(fragment: Fragment?)
    }

    /**
     * Fragment events act through the hosting activity. A fragment that is not attached, so its
     * activity is null, is skipped when opening.
     */
    class SiftFragmentListener : FragmentListener {
        override fun onFragmentResumed(fragment: Fragment?) {
            fragment?.let {
                fragment.activity?.let {
                    Sift.open(it)
                    // Resume both opens and collects, while start below only opens.
                    Sift.collect()
                }
            }
        }

        override fun onFragmentPaused(fragment: Fragment?) {
            fragment?.let {
                Sift.pause()
            }
        }

        override fun onFragmentDestroyed(fragment: Fragment?) {
            fragment?.let {
                Sift.close()
            }
        }

        override fun onFragmentStarted(fragment: Fragment?) {
            fragment?.let {
                fragment.activity?.let {
                    Sift.open(it)
                }
            }
        }
    }
}
