/*
 * Empty open generic class, so subclasses can fix T in their supertype.
 */
package app.typeinfo

open class TypeToken <T>
