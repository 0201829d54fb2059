package com.raltatia.activity

/**
 * The fragments that answer the home button: BaseFragment handles the button for them.
 */
typealias HomeButtonHost = HomeButtonIntentProvider
