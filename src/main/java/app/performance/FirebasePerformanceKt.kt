package app.performance

import dq.a_2
import gq.c_2

/**
 * Extension property: every read calls c_2.c() again instead of caching a value.
 */
val a_2.performance: c_2
  get() {
    return c_2.c()
  }
