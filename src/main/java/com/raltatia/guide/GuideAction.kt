package com.raltatia.guide

/**
 * FINISH is the only value.
 */
enum class GuideAction { FINISH }
