/*
 * Serializable holder of five nullable strings, each defaulting to null when not supplied.
 */
package com.soldetec.business.walk.bean

import java.io.Serializable

class HomeActivitiesInfo(
  var text: String? = null,
  var icon_url: String? = null,
  var jump_type: String? = null,
  var jump_url: String? = null,
  var ext_info: String? = null
) : Serializable
