/*
 * String callback that ignores its input, for callers needing no reaction.
 */
package com.raltatia.activity.search

internal val NoOpStringConsumer: (String) -> Unit = {}
