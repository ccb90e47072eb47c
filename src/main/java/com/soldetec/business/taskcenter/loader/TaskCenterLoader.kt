/*
 * Loads task-center tasks for a given source. It posts the source to the home video task endpoint,
 * parses the data array into TaskCenterItemBean objects and reports through TaskListCallback.
 * onLoaded is called only with a non-empty list. A request failure, a non-"0" code, a parse
 * exception, or an empty or missing list all end in onFailure. loadHomeTasks is loadTasks with the
 * source "home".
 */
package com.soldetec.business.taskcenter.loader

import android.text.TextUtils
import com.soldetec.business.WebUrls
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean
import com.soldetec.business.taskcenter.callback.TaskListCallback
import com.soldetec.lib.common.util.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

object TaskCenterLoader {

    fun loadHomeTasks(callback: TaskListCallback?) {
        loadTasks("home", callback)
    }

    fun loadTasks(taskSource: String, callback: TaskListCallback?) {
        val postArg: MutableMap<String, String> = HashMap<String, String>()
        // The source is the only request parameter.
        postArg.put("source", taskSource)
        HttpHelper.postEncrypted(WebUrls.homeVideoTaskUrl, postArg, object : HttpCallback {
            override fun onSuccess(result: String?) {
                // Stays null unless the code is "0" and the data array parses. The catch also
                // resets it to null, so every error ends in onFailure.
                var taskList: List<TaskCenterItemBean?>? = null
                try {
                    if (!TextUtils.isEmpty(result)) {
                        val bean = JSONObject(result!!)
                        val code = bean.optString("code")
                        if ("0" == code) {
                            val dataArray = bean.optJSONArray("data")
                            taskList = parseTaskList(dataArray)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    taskList = null
                }

                // An empty list counts as a failure. For example, data [1, 2] has no object
                // entries, every entry is skipped, and the result is onFailure.
                if (taskList != null && !taskList.isEmpty()) {
                    // With a null callback, the parsed list is dropped.
                    callback?.onLoaded(taskList)
                } else {
                    callback?.onFailure()
                }
            }

            override fun onFailure(result: String?) {
                callback?.onFailure()
            }
        })
    }

    /**
     * Returns null for a missing or empty array instead of an empty list. The caller treats both
     * the same way.
     */
    private fun parseTaskList(dataArray: JSONArray?): MutableList<TaskCenterItemBean?>? {
        if (dataArray == null || dataArray.length() <= 0) {
            return null
        }

        val taskList: MutableList<TaskCenterItemBean?> = ArrayList<TaskCenterItemBean?>()
        val length = dataArray.length()
        for (i in 0..<length) {
            val item = dataArray.optJSONObject(i)
            // Entries that are not JSON objects are skipped without error.
            if (item == null) continue

            val entity = TaskCenterItemBean()
            entity.setId(item.optString("id"))
            entity.setTitle(item.optString("title"))
            entity.setDes(item.optString("des"))
            entity.setIcon(item.optString("icon"))
            // Missing string fields become "" through optString, and missing int fields become 0.
            entity.setFood(item.optInt("food", 0))
            entity.setCoin(item.optString("coin"))
            entity.setType(item.optString("type"))
            entity.setNum(item.optInt("num"))
            entity.setStatus(item.optInt("status"))
            entity.setFinish(item.optInt("finish"))
            entity.setTime(item.optInt("time"))
            // The JSON key "v_id" is stored as video_id.
            entity.setVideo_id(item.optString("v_id"))

            val configArray = item.optJSONArray("config")
            // config is left unset when the array is absent or empty. optString turns non-string
            // elements into text, so 5 becomes "5".
            if (configArray != null && configArray.length() > 0) {
                val config = ArrayList<String>()
                val configLength = configArray.length()
                for (j in 0..<configLength) {
                    config.add(configArray.optString(j))
                }
                entity.setConfig(config)
            }

            // extra is parsed only when it is a JSON object. optString returns that object's JSON
            // text, which JsonUtils then deserializes. A string-valued extra is ignored.
            if (item.optJSONObject("extra") != null) {
                val extraEntity =
                    JsonUtils.fromJson(
                        item.optString("extra"),
                        TaskCenterItemBean.TaskCenterItemExtraBean::class.java
                    )
                entity.setExtra(extraEntity)
            }

            taskList.add(entity)
        }

        return taskList
    }
}
