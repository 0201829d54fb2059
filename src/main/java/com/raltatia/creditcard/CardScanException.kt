package com.raltatia.creditcard

/** A card scan that failed, reported to the crash reporter with the scanner's message. */
class CardScanException(message: String) : Exception(message)
