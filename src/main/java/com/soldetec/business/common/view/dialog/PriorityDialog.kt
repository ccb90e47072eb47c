/*
 * Orders dialogs through one process-wide map from priority to dialog. A dialog with priority
 * above 0 is shown only if no larger key is stored, and it is recorded either way; dismissing it
 * removes its key and shows the dialog under the largest remaining key if that one is hidden. Each
 * priority holds one dialog, so a later one replaces the earlier entry.
 */
package com.soldetec.business.common.view.dialog

import android.content.Context
import com.soldetec.business.R

abstract class PriorityDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = R.style.ActionSheetDialogStyle
) : BaseDialog(context, theme) {

    private var priority = 0

    companion object {
        private val dialogQueue = HashMap<Int, BaseDialog>()
        private var congratulatePending = false

        fun setCongratulatePending(pending: Boolean) {
            congratulatePending = pending
        }
    }

    protected fun setPriority(value: Int) {
        priority = value
    }

    override fun show() {
        if (priority > 0) {
            if (!hasHigherPriority()) {
                super.show()
            }
            dialogQueue[priority] = this
        } else {
            // Example: a priority-0 dialog shown while the flag is set becomes priority 1 and is
            // stored unshown, the flag clears, and a CongratulateDialog at 99 is shown; when that
            // dialog closes, key 99 is removed and the dialog at key 1 appears.
            if (congratulatePending) {
                priority = 1
                dialogQueue[priority] = this
                Companion.congratulatePending = false
                CongratulateDialog(context).show()
            } else {
                super.show()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (priority > 0) {
            dialogQueue.remove(priority)
            val maxDialog = dialogQueue[getMaxPriority()]
            if (maxDialog != null && !maxDialog.isShowing) {
                maxDialog.show()
            }
        }
    }

    private fun hasHigherPriority(): Boolean {
        // true:存在高优先级的对话框，不显示对话框
        // false:不作处理，继续显示当前对话框
        var existHighPriority = false
        for (key in dialogQueue.keys) {
            if (key > priority) {
                existHighPriority = true
                break
            }
        }
        return existHighPriority
    }

    private fun getMaxPriority(): Int {
        // Starting at 0 means an empty map yields key 0, which holds no entry, so dismiss then
        // shows nothing.
        var maxPriority = 0
        for (key in dialogQueue.keys) {
            if (key > maxPriority) {
                maxPriority = key
            }
        }
        return maxPriority
    }
}
