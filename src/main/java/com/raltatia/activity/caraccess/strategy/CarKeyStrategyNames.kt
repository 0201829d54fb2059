package com.raltatia.activity.caraccess.strategy

/**
 * The car key names the renter and host key screens import from here: the state listener's
 * type, the message listener's type and the factory that picks the strategy for a trip.
 */
typealias CarKeyStatus = app.carkey.ConnectionState
typealias CarKeyError = app.carkey.CarKeyEvent
typealias CarKeyStrategyFactory = app.carkey.CarKeyStrategyFactory
