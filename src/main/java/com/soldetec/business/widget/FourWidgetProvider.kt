/*
 * Home-screen widget provider for the STEP_FOUR type. onUpdate sends every system update into
 * refreshWidget. refreshWidget looks up all placed instances of this provider and, only for the
 * STEP_FOUR type, rebuilds each one's views with a click intent that opens MainActivity.
 * onWidgetEnabled sets the type's GlobalPrefs flag and reports an entry-show event. onDeleted
 * clears that flag once the manager lists no instance.
 */
package com.soldetec.business.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.bubu.qingsong.R
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.main.view.activity.MainActivity
import com.soldetec.business.widget.base.BaseAppWidgetProvider

class FourWidgetProvider : BaseAppWidgetProvider() {

    override fun refreshWidget(context: Context, type: String, refreshType: String) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Ids come from the manager, not the caller, so every placed instance of this provider is
        // refreshed.
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, FourWidgetProvider::class.java))
        // Requests for any other widget type leave these views untouched.
        if (type == WidgetE.STEP_FOUR.getWidgetType()) {
            updateWidgets(context, appWidgetManager, widgetIds, type)
        }
    }

    fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, type: String) {
        for (appWidgetId in appWidgetIds) {
            // A new RemoteViews is built for each id because each instance carries its own click
            // intent.
            val views = RemoteViews(context.packageName, R.layout.hc)
            val firstClickPendingIntent = buildPendingIntent(context, R.id.l6, appWidgetId)
            views.setOnClickPendingIntent(R.id.l6, firstClickPendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    private fun buildPendingIntent(context: Context, viewId: Int, appWidgetId: Int): PendingIntent? {
        val intent:Intent?
        return when (viewId) {
            R.id.l6 -> {
                intent = Intent(context, MainActivity::class.java).apply {
                    putExtra("appWidgetId", appWidgetId)
                    putExtra("click_from", WidgetE.STEP_FOUR.getWidgetType())
                    putExtra("log_type_click", "click")
                    // CLEAR_TOP reuses a MainActivity already in the task and closes the
                    // activities above it.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // The widget id is the request code, so instances get distinct PendingIntents;
                // FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
                PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            else -> null
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The given ids are ignored because refreshWidget looks them up again.
        refreshWidget(context, WidgetE.STEP_FOUR.getWidgetType())
    }

    override fun onWidgetEnabled(context: Context) {
        GlobalPrefs.putBoolean(WidgetE.STEP_FOUR.getWidgetType(), true)
        ActivityLogger.reportEntryShow("6000001", "4")
    }
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        // The manager is asked again, so the flag is cleared only when it lists no instance of
        // this provider.
        val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, FourWidgetProvider::class.java))
        if (widgetIds.isEmpty()) {
            GlobalPrefs.putBoolean(WidgetE.STEP_FOUR.getWidgetType(), false)
        }
    }
}
