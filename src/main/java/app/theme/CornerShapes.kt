package app.theme

// Top corners rounded, bottom corners square.
val shape = t0.h_2.e(c3.h_2.v(12f), c3.h_2.v(12f), c3.h_2.v(0f), c3.h_2.v(0f))
