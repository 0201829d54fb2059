/*
 * Builds one shared Gson instance that reads and writes the project's period, date-time,
 * byte-array, boxed integer and file values through the registered converters instead of Gson's
 * defaults.
 */
package app.gson

import com.raltatia.core.json.Base64TypeToByteArrayConverter
import com.raltatia.core.json.DateTimeConverter
import com.raltatia.core.json.FileConverter
import com.raltatia.core.json.IntegerConverter
import com.raltatia.core.json.PeriodConverter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import org.joda.time.DateTime
import org.joda.time.Period

object JsonConfig {
    /** Singleton [Gson] instance with registered type adapters for types specific to the project.  */
    val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Period::class.java, PeriodConverter())
            .registerTypeAdapter(DateTime::class.java, DateTimeConverter())
            .registerTypeAdapter(ByteArray::class.java, Base64TypeToByteArrayConverter())
            .registerTypeAdapter(Integer::class.java, IntegerConverter())
            .registerTypeAdapter(File::class.java, FileConverter())
            .create()
}
