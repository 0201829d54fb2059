/*
 * Wraps class lookup, method lookup and method invocation so that callers get null instead of an
 * exception. Each method returns null while CrashShieldHandler marks the object as crashing. It
 * also returns null on its expected lookup failure. Any other throwable goes to CrashShieldHandler
 * before null is returned. The results fit together: a Class from forName or loadClass2 feeds
 * findDeclaredMethod or findMethod, and the resulting Method goes to invokeMethod.
 */
package app.billing

import android.content.Context
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 실패하면 예외 대신 null을 반환하는 리플렉션 도우미.
 */
object Reflection {
    /*
     * 이름으로 클래스를 찾는다. 없으면 null.
     */
    @JvmStatic
    fun forName(className: String): Class<*>? {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) {
            return null
        }

        try {
            // Resolves through Class.forName and its default loader, unlike loadClass2, which uses
            // the given context's class loader.
            return Class.forName(className)
        } catch (e: ClassNotFoundException) {
            return null
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }

        return null
    }

    /*
     * Context의 클래스 로더로 클래스를 불러온다. 없으면 null.
     */
    @JvmStatic
    fun loadClass2(context: Context, className: String): Class<*>? {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) {
            return null
        }

        try {
            return context.classLoader.loadClass(className)
        } catch (e: ClassNotFoundException) {
            return null
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }

        return null
    }

    /*
     * 클래스에 선언된 메서드를 찾는다. 없으면 null.
     */
    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) {
            return null
        }

        try {
            // Finds methods declared on clazz itself at any visibility, but not inherited ones.
            // findMethod below finds only public methods, inherited ones included.
            return clazz.getDeclaredMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            return null
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }

        return null
    }

    /*
     * public 메서드를 찾는다. 없으면 null.
     */
    @JvmStatic
    fun findMethod(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) {
            return null
        }

        try {
            return clazz.getMethod(methodName, *args)
        } catch (e: NoSuchMethodException) {
            return null
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }

        return null
    }

    /*
     * 메서드를 호출한다. 호출에 실패하면 null.
     */
    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, target: Any?, vararg args: Any?): Any? {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) {
            return null
        }

        try {
            // A target that is not an instance of clazz throws ClassCastException here, and the
            // outer catch handles it. A null target passes through unchanged, as a static call
            // needs.
            val casted = if (target != null) clazz.cast(target) else target
            try {
                // A null result from a method that returns null or void looks the same as a failed
                // call.
                return method.invoke(casted, *args)
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }

        return null
    }
}
