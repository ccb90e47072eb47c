package com.soldetec.business.util

/**
 * Kotlin form of [DensityUtils.dpToPx]: `12.dp2px()`.
 */
fun Int.dp2px(): Int = DensityUtils.dpToPx(this)
