/*
 * Declares one file-private text constant named placeholderText.
 */
package com.raltatia.activity.search

private val placeholderText = "+$0"
