/*
 * Empty page-selected callback that discards the position.
 */
package com.soldetec.business.ktx

@Suppress("UNUSED_PARAMETER")
private object NoOpPageSelected : (Int) -> Unit {
    override fun invoke(position: Int) {}
}
