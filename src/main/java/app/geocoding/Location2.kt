package app.geocoding

import io.reactivex.functions.Function

class Location2 {

    // Adapts a Kotlin function to an Rx mapping function.
    class ValueMapper(private val function: (Any?) -> Any) : Function<Any, Any> {

        /**
         * Input is passed on unchanged, null included; the result must be non-null.
         */
        override fun apply(t: Any): Any {
            return function(t)
        }
    }

    companion object
}
