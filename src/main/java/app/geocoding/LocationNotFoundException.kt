/*
 * Singleton throwable with a fixed message, so every throw reuses one instance.
 */
package app.geocoding

object LocationNotFoundException : Throwable("location not found")
