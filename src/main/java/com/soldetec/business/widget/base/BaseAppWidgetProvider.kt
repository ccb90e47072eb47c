package com.soldetec.business.widget.base

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

/**
 * Base of the app's widget providers. refreshWidget redraws every placed instance of the provider
 * when the type is its own (WidgetManager calls it, and each provider's onUpdate). onWidgetEnabled
 * runs when the widget is placed: on the system's first-instance callback (onEnabled) and on the
 * callback of the app's own pin request (ACTION_ADD, sent by WelcomeActivity).
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    abstract fun refreshWidget(context: Context, type: String, refreshType: String = "")

    open fun onWidgetEnabled(context: Context) {
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        onWidgetEnabled(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (ACTION_ADD == intent.action) {
            onWidgetEnabled(context)
        }
    }

    companion object {
        /** Action of the pin request's callback intent. */
        const val ACTION_ADD = "APPWIDGET_ADD"
    }
}
