/*
 * Widget provider for the STEP_THREE type that shows two fixed labels, a saved amount and a click
 * target opening MainActivity. onUpdate sends system updates to refreshWidget, which acts only for
 * STEP_THREE and rebuilds every placed instance. The amount is read from GlobalPrefs under
 * key_save_money on each rebuild, so the widget shows whatever was last stored there.
 * onWidgetEnabled sets the type's GlobalPrefs flag and reports an entry-show event. onDeleted
 * clears that flag when the manager lists no instance.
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
import com.soldetec.lib.common.util.StringUtils

class ThreeMiddleProvider : BaseAppWidgetProvider() {

    override fun refreshWidget(context: Context, type: String, refreshType: String) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Ids are looked up from the manager, so all placed instances are refreshed together.
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, ThreeMiddleProvider::class.java))
        // Other widget types are ignored, so their refresh requests leave this widget as it is.
        if (type == WidgetE.STEP_THREE.getWidgetType()) {
            updateWidgets(context, appWidgetManager, widgetIds, type)
        }
    }

    fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, type: String) {
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.hd)
            // The stored string is read for each instance; with no stored value it falls back to
            // "0.0".
            val saveString = GlobalPrefs.getString("key_save_money", "0.0")
            //设置文字内容
            views.setTextViewText(R.id.yf,StringUtils.decodeUnicode("\\u5df2\\u7ecf\\u8d5a\\u5230"))
            views.setTextViewText(R.id.zg, StringUtils.decodeUnicode("\\u7acb\\u5373\\u63d0\\u73b0\\u5230\\u5fae\\u4fe1"))
            // The stored text is shown as it is with "+元" appended: "12.5" displays as "12.5+元",
            // and a missing key as "0.0+元".
            views.setTextViewText(R.id.wi, "$saveString+元")
            views.setOnClickPendingIntent(R.id.l6, buildPendingIntent(context, R.id.l6, appWidgetId))
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    private fun buildPendingIntent(context: Context, viewId: Int, appWidgetId: Int): PendingIntent? {
        val intent:Intent
        return when (viewId) {
            R.id.l6 -> {
                intent = Intent(context, MainActivity::class.java).apply {
                    putExtra("appWidgetId", appWidgetId)
                    putExtra("click_from", WidgetE.STEP_THREE.getWidgetType())
                    putExtra("log_type_click", "click")
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // Using the widget id as request code keeps one PendingIntent per instance;
                // FLAG_UPDATE_CURRENT refreshes its extras.
                PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            else -> null
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The system-supplied ids are not used; refreshWidget fetches the full list itself.
        refreshWidget(context, WidgetE.STEP_THREE.getWidgetType())
    }

    override fun onWidgetEnabled(context: Context) {
        GlobalPrefs.putBoolean(WidgetE.STEP_THREE.getWidgetType(), true)
        ActivityLogger.reportEntryShow("6000001", "3")
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        // A fresh query decides the flag, so it is cleared only once no instance of this provider
        // is listed.
        val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, ThreeMiddleProvider::class.java))
        if (widgetIds.isEmpty()) {
            GlobalPrefs.putBoolean(WidgetE.STEP_THREE.getWidgetType(), false)
        }
    }
}
