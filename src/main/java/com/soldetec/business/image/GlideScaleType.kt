/*
 * Scale options for image loading: none, or CenterCrop, CenterInside or FitCenter.
 */
package com.soldetec.business.image

enum class GlideScaleType {
    NONE,
    CenterCrop,
    CenterInside,
    FitCenter
}
