package config

import app.di3.ReleaseFlags

/** True for the internal (test) flavour of the app, whose users are marked as test users. */
fun isTestEnvironment(): Boolean = ReleaseFlags.IS_INTERNAL_FLAVOR
