/*
 * Serializable data class with distance, calorie and step_time, all zero by default.
 */
package com.soldetec.business.walk.bean

import java.io.Serializable

data class StepTodayData(
    var distance: Double = 0.0,
    var calorie: Double = 0.0,
    var step_time: Int = 0
) : Serializable {
}
