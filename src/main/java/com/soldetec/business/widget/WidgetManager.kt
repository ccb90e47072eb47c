package com.soldetec.business.widget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.widget.base.BaseAppWidgetProvider

/**
 * Refreshes the home-screen widgets and handles their taps. A widget is named by its type
 * (WidgetE.widgetType); a type without a provider is ignored.
 */
object WidgetManager {

    /** refreshType of a refresh after the widget's figures changed (showWidget). */
    const val REFRESH_TYPE_SHOW = "refresh_type_show"

    /** Redraws every placed instance of the widget of this type. */
    @JvmStatic
    fun refreshWidget(context: Context, type: String, refreshType: String) {
        val providerClass = WidgetE.of(type)?.providerClass ?: return
        val provider = providerClass.getDeclaredConstructor().newInstance() as? BaseAppWidgetProvider ?: return
        provider.refreshWidget(context.applicationContext ?: context, type, refreshType)
    }

    /** Shows the widget's current figures (stored by the caller before this call). */
    @JvmStatic
    fun showWidget(context: Context, type: String) {
        refreshWidget(context, type, REFRESH_TYPE_SHOW)
    }

    /**
     * A tap on a widget opens MainActivity with click_from (the widget type) and log_type_click
     * (the action to report). Reports the tap as the widget entry's click; other intents are
     * ignored. The extra is removed once handled, so the same intent is not reported twice.
     */
    @JvmStatic
    fun handleIntent(intent: Intent?) {
        val widget = WidgetE.of(intent?.getStringExtra("click_from") ?: return) ?: return
        val action = intent.getStringExtra("log_type_click")
        intent.removeExtra("click_from")
        ActivityLogger.reportActivity("6000001", "entry", widget.entryCode, if (TextUtils.isEmpty(action)) "click" else action!!)
    }
}
