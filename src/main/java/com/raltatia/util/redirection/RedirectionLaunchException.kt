/*
 * IllegalStateException subclass with no message or cause; only its type distinguishes it.
 */
package com.raltatia.util.redirection

class RedirectionLaunchException : IllegalStateException()
