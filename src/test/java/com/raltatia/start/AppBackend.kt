package com.raltatia.start

import com.google.gson.JsonObject
import stubs.backend.BackendServer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.nio.file.Path

/**
 * For tests that run a job through the app as its start makes it: the backend replacement of
 * stubs/ on the port that the app's configuration names (res/raw/production.xml), with its seed
 * data. Stop it after each test.
 */
object AppBackend {
    const val PORT = 8089

    fun start(): BackendServer = BackendServer.start(PORT, Path.of("stubs/backend/seed.json"))

    /**
     * A lookup made while the connection is lost: the endpoint's requests whose query [param] is
     * [value] fail as an unreachable service does (503); the others are answered as before.
     */
    fun unreachableFor(server: BackendServer, method: String, pattern: String, param: String, value: String) {
        fun type(name: String) = BackendServer::class.java.declaredClasses.first { it.simpleName == name }
        fun Any.field(name: String) = type("Route").getDeclaredField(name).apply { isAccessible = true }.get(this)
        @Suppress("UNCHECKED_CAST")
        val routes = BackendServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(server) as MutableList<Any>
        lateinit var answering: Any
        val handler = Proxy.newProxyInstance(type("Handler").classLoader, arrayOf(type("Handler"))) { _, handle, args ->
            val q = args[0].javaClass.getDeclaredMethod("q", String::class.java).apply { isAccessible = true }
            if (q.invoke(args[0], param) == value) {
                throw type("ApiError").declaredConstructors.single().apply { isAccessible = true }
                    .newInstance(503, "SERVICE_UNAVAILABLE_ERROR", "Service unavailable") as Throwable
            }
            try {
                handle.apply { isAccessible = true }.invoke(answering, *args)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
        val failing = type("Route").declaredConstructors.single().apply { isAccessible = true }.newInstance(method, pattern, handler)
        answering = routes.first { it.field("method") == method && (it.field("parts") as Array<*>).contentEquals(failing.field("parts") as Array<*>) }
            .field("handler")!!
        routes.add(0, failing)
    }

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
