package com.raltatia.guide

/**
 * FINISH is the only value. getStartedContent starts its dialogAction as null.
 */
enum class GuideAction { FINISH }
