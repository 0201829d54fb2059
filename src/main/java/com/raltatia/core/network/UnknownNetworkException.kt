/*
 * Plain exception that carries only the message given by its caller.
 */
package com.raltatia.core.network

class UnknownNetworkException(msg: String) : Exception(msg)
