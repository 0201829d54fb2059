package app.checkout.screens

// Do nothing
private val EmptyAction: () -> Unit = {}
