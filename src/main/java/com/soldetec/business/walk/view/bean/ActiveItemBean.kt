/*
 * Mutable data for one home activity row, as read by HomeActiveAdapter; a descIcon of -1 means no
 * description icon.
 */
package com.soldetec.business.walk.view.bean

import java.io.Serializable

data class ActiveItemBean(
        var jumpType: String?,
        var title: String?,
        var desc: String?,
        var activeUrl: String?,
        var materialid: String?,
        var bgColor: Int,
        var descIcon: Int,
        var icon: Int
) : Serializable
