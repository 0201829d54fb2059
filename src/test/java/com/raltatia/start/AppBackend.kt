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
     * Answers the endpoint's requests ahead of the backend's own route: [answer] gets a query
     * parameter's value by name (null without one) and the backend's own answer, to call or not;
     * what it returns, or throws (see [error]), is the reply.
     */
    fun answer(server: BackendServer, method: String, pattern: String, answer: (query: (String) -> String?, own: () -> Any?) -> Any?) {
        fun type(name: String) = BackendServer::class.java.declaredClasses.first { it.simpleName == name }
        fun Any.field(name: String) = type("Route").getDeclaredField(name).apply { isAccessible = true }.get(this)
        @Suppress("UNCHECKED_CAST")
        val routes = BackendServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(server) as MutableList<Any>
        lateinit var route: Any
        val own by lazy {
            routes.first { it !== route && it.field("method") == method && (it.field("parts") as Array<*>).contentEquals(route.field("parts") as Array<*>) }
                .field("handler")!!
        }
        val handler = Proxy.newProxyInstance(type("Handler").classLoader, arrayOf(type("Handler"))) { _, handle, args ->
            val query = { name: String ->
                args[0].javaClass.getDeclaredMethod("q", String::class.java).apply { isAccessible = true }.invoke(args[0], name) as String?
            }
            answer(query) {
                try {
                    handle.apply { isAccessible = true }.invoke(own, *args)
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }
        }
        route = type("Route").declaredConstructors.single().apply { isAccessible = true }.newInstance(method, pattern, handler)
        routes.add(0, route)
    }

    /** The backend's error reply with that status and code, for an [answer] to throw. */
    fun error(status: Int, code: String, message: String): Throwable =
        BackendServer::class.java.declaredClasses.first { it.simpleName == "ApiError" }.declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(status, code, message) as Throwable

    /**
     * A lookup made while the connection is lost: the endpoint's requests whose query [param] is
     * [value] fail as an unreachable service does (503); the others are answered as before.
     */
    fun unreachableFor(server: BackendServer, method: String, pattern: String, param: String, value: String) =
        answer(server, method, pattern) { query, own ->
            if (query(param) == value) throw error(503, "SERVICE_UNAVAILABLE_ERROR", "Service unavailable") else own()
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
