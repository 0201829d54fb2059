package com.raltatia.start

import com.google.gson.JsonObject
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

    /** The backend's store; while a test holds its lock, the backend's answers wait. */
    fun store(server: BackendServer): Any =
        BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)

    /** How many files (photos) were uploaded to the backend. */
    fun files(server: BackendServer): Int {
        val store = store(server)
        return (store.javaClass.getDeclaredField("files").apply { isAccessible = true }.get(store) as Map<*, *>).size
    }

    /** The backend's own record of a car (the API shows no lock state). */
    fun car(server: BackendServer, id: String): JsonObject {
        val store = store(server)
        return store.javaClass.getDeclaredMethod("car", String::class.java).apply { isAccessible = true }.invoke(store, id) as JsonObject
    }

    /** The car leads the backend has taken (the API has no way to read them back). */
    @Suppress("UNCHECKED_CAST")
    fun leads(server: BackendServer): Map<String, JsonObject> {
        val store = store(server)
        return store.javaClass.getDeclaredField("leads").apply { isAccessible = true }.get(store) as Map<String, JsonObject>
    }
}
