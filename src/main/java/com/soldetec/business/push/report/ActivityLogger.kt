/*
 * Sends activity tracking events. Each shorthand fixes the entry type ("entry" or "page") and the
 * action ("show", "click" or "close"), passes an empty actId, and uses the appsubid string
 * resource as subActId. Every call goes through reportActivity, which builds an XMActivityBean and
 * hands it to XMLogManager.
 */
package com.soldetec.business.push.report

import android.text.TextUtils
import com.soldetec.business.R
import com.soldetec.business.util.ResourceUtils
import com.xm.xmlog.XMLogManager
import com.xm.xmlog.bean.XMActivityBean

object ActivityLogger {

    /**
     * materialId defaults to an empty string when the caller leaves it out.
     */
    fun reportEntryClick(id:String?,materialId:String? = ""){
        reportActivity(id,"entry",materialId,"click","", ResourceUtils.getString(R.string.appsubid))
    }

    fun reportPageClick(id:String?,materialId:String? = ""){
        reportActivity(id,"page",materialId,"click","",ResourceUtils.getString(R.string.appsubid))
    }

    /**
     * 入口展示埋点
     *
     * @param materialId 胶囊id
     */
    fun reportEntryShow(id:String?,materialId:String? = "") {
        reportActivity(id,"entry",materialId,"show","",ResourceUtils.getString(R.string.appsubid))
    }

    /**
     * 页面展示埋点
     *
     * @param materialId 胶囊id
     */
    fun reportPageShow(id:String?,materialId:String? = "") {
        reportActivity(id,"page",materialId,"show","",ResourceUtils.getString(R.string.appsubid))
    }

    /**
     * 入口关闭埋点
     *
     * @param materialId 胶囊id
     */
    fun reportEntryClose(id:String?,materialId:String? = "") {
        reportActivity(id,"entry",materialId,"close","",ResourceUtils.getString(R.string.appsubid))
    }

    /**
     * 页面位置关闭埋点
     *
     * @param materialId 胶囊id
     */
    fun reportPageClose(id:String?,materialId:String? = "") {
        reportActivity(id,"page",materialId,"close","",ResourceUtils.getString(R.string.appsubid))
    }

    /**
     * 胶囊活动位置埋点
     *
     * @param id 活动入口编号
     * @param entrytype 入口位置：page：页面弹层 entry：入口展示
     * @param materialId 活动素材id
     * @param type 动作类型：show：展示 click：点击 close：关闭
     * @param actId 对应场景/渠道号
     * @param subActId 活动子渠道
     */
    fun reportActivity(
        id:String?,
        entrytype:String,
        materialId:String? = "",
        type:String,
        actId:String? = "",
        subActId:String? = ResourceUtils.getString(R.string.appsubid)
    ){
        // A null or empty id drops the event silently, so callers get no sign that nothing was
        // sent.
        if(TextUtils.isEmpty(id)) return
        // Each builder field maps one parameter; the callers' constants supply entrytype and type,
        // and actId and subActId come from defaults unless overridden.
        val xmActivityBean = XMActivityBean.Builder()
            .setActentryid(id)
            .setEntrytype(entrytype)
            .setActid(actId)
            .setSubactid(subActId)
            .setMaterialid(materialId)
            .setType(type)
            .build()
        // The log manager is taken from its singleton on every call, so each event is handed over
        // at once rather than batched here.
        XMLogManager.getInstance().reportActivityLog(xmActivityBean)
    }
}
