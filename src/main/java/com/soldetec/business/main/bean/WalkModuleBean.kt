/*
 * Serializable holder of a single integer viewType, which defaults to 0.
 */
package com.soldetec.business.main.bean

import java.io.Serializable

data class WalkModuleBean(
        var viewType: Int = 0
) : Serializable
