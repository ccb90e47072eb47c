package com.soldetec.business.ktx

import android.animation.Animator

// Helper class to cancel animator on cancellation
private class CancelAnimatorOnCancel(private val animator: Animator) : (Throwable) -> Unit {
    /**
     * Ignores the cause and always cancels the animator when invoked.
     */
    override fun invoke(cause: Throwable) {
        animator.cancel()
    }
}
