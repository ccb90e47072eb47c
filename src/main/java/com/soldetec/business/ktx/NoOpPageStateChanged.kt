/*
 * Empty scroll-state callback that discards each state change.
 */
package com.soldetec.business.ktx

@Suppress("UNUSED_PARAMETER")
private object NoOpPageStateChanged : (Int) -> Unit {
    override fun invoke(state: Int) {}
}
