/*
 * Widget provider for the STEP_RED type that shows two fixed labels and a click target opening
 * MainActivity. onUpdate sends system updates to refreshWidget. refreshWidget acts only for
 * STEP_RED and rebuilds every placed instance through updateWidgets. buildPendingIntent tags the
 * launch intent with the widget id, the source type and a click marker. onWidgetEnabled reports an
 * entry-show event and sets the type's GlobalPrefs flag, and onDeleted clears that flag when no
 * instance remains.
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

class RedPacketWidgetMiddleProvider : BaseAppWidgetProvider() {

    override fun refreshWidget(context: Context, type: String, refreshType: String) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // All current instance ids of this provider are looked up here, whatever ids the system
        // passed to onUpdate.
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, RedPacketWidgetMiddleProvider::class.java))
        // A mismatched type returns without touching any view.
        if (type == WidgetE.STEP_RED.getWidgetType()) {
            updateWidgets(context, appWidgetManager, widgetIds, type)
        }
    }

    fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, type: String) {
        for (appWidgetId in appWidgetIds) {
            // Views are rebuilt from the layout on each pass, so only what is set below appears;
            // nothing from an earlier update is kept.
            val views = RemoteViews(context.packageName, R.layout.he)
            //设置文字内容
            views.setTextViewText(R.id.yf, StringUtils.decodeUnicode("\\u606d\\u559c\\u53d1\\u8d22\\uff0c\\u65b0\\u4eba\\u7ea2\\u5305"))
            views.setTextViewText(R.id.zg, StringUtils.decodeUnicode("\\u7ea2\\u5305\\u6bcf\\u65e5\\u9886\\uff0c\\u53ef\\u63d0\\u73b0\\u5fae\\u4fe1\\u6216\\u652f\\u4ed8\\u5b9d"))
            // Each instance gets its own click intent, keyed by its widget id.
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
                    putExtra("click_from", WidgetE.STEP_RED.getWidgetType())
                    putExtra("log_type_click", "click")
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // The request code is the widget id, so two instances never share a PendingIntent;
                // FLAG_UPDATE_CURRENT updates the extras of an existing one.
                PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            else -> null
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The ids argument is dropped because refreshWidget looks them up again.
        refreshWidget(context, WidgetE.STEP_RED.getWidgetType())
    }
    override fun onWidgetEnabled(context: Context) {
        ActivityLogger.reportEntryShow("6000001", "2")
        GlobalPrefs.putBoolean(WidgetE.STEP_RED.getWidgetType(), true)
    }
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        // The flag goes false only when the manager lists no instance of this provider.
        val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, RedPacketWidgetMiddleProvider::class.java))
        if (widgetIds.isEmpty()) {
            GlobalPrefs.putBoolean(WidgetE.STEP_RED.getWidgetType(), false)
        }
    }


}
