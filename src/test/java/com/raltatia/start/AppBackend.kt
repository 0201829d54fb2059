package com.raltatia.start

import stubs.backend.BackendServer
import java.nio.file.Path

/**
 * For tests that run a job through the app as its start makes it: the backend replacement of
 * stubs/ on the port that the app's configuration names (res/raw/production.xml), with its seed
 * data. Stop it after each test.
 */
object AppBackend {
    const val PORT = 8089

    fun start(): BackendServer = BackendServer.start(PORT, Path.of("stubs/backend/seed.json"))
}
