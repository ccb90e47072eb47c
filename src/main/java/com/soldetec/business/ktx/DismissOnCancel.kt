package com.soldetec.business.ktx

import com.soldetec.business.common.view.dialog.ConfirmDialog

// Helper class to dismiss dialog on cancellation
private class DismissOnCancel(private val commonDialog: ConfirmDialog) : (Throwable) -> Unit {
    /**
     * Ignores the cause and always dismisses the dialog when invoked.
     */
    override fun invoke(cause: Throwable) {
        commonDialog.dismiss()
    }
}
