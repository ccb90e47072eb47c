/*
 * isShowFloat is true only when status equals 1, so the default 0 gives false.
 */
package com.soldetec.business.walk.bean

import java.io.Serializable

class HomeActivitiesGuideBean(
  var status: Int = 0,
  var info: HomeActivitiesInfo? = null
) : Serializable {
  val isShowFloat: Boolean
    get() = status == 1
}
