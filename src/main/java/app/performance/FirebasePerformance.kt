package app.performance

import com.google.firebase.Firebase
import com.google.firebase.perf.FirebasePerformance

/**
 * Extension property: every read calls FirebasePerformance.getInstance() again instead of caching a value.
 */
val Firebase.performance: FirebasePerformance
  get() {
    return FirebasePerformance.getInstance()
  }
