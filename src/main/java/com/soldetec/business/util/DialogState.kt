package com.soldetec.business.util

/**
 * Which popups are on screen, so that popups do not stack on each other and pushes or ads wait.
 * Each dialog sets its own flag in show/dismiss; the "other" checks leave out the asking dialog's
 * own flag.
 */
object DialogState {

    /** An interstitial ad is on screen. */
    @JvmField
    var isShowing = false

    /** An update dialog is on screen. */
    @JvmField
    var dialogShowing = false

    /** The update download dialog is on screen. */
    @JvmField
    var downloadDialogShowing = false

    /** While set, the red-packet popups stay away. */
    @JvmField
    var isLocked = false

    @JvmField
    var isLuckShowing = false

    @JvmField
    var isCashShowing = false

    @JvmField
    var isRedPacketShowing = false

    @JvmField
    var isCashDialogShowing = false

    @JvmField
    var cashRedPacketShowing = false

    @JvmField
    var newPersonRedPacketShowing = false

    private val blockingShowing: Boolean
        get() = isShowing || dialogShowing || cashRedPacketShowing || newPersonRedPacketShowing

    /** Any popup other than the cash red packet ([isRedPacketShowing]). */
    val isAnyDialogShowing: Boolean
        get() = blockingShowing || isLuckShowing || isCashShowing || isCashDialogShowing

    /** Any popup other than the luck dialog and the walk cash packet ([isCashShowing]). */
    val isOtherShowing: Boolean
        get() = blockingShowing || isRedPacketShowing || isCashDialogShowing

    /** Any popup other than the countdown cash dialog ([isCashDialogShowing]). */
    val cashDialogBlocked: Boolean
        get() = blockingShowing || isLuckShowing || isCashShowing || isRedPacketShowing
}
