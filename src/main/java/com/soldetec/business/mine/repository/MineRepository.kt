/*
 * Fetches the personal-center medal info. It sends the account token under the key lt and requests
 * the e_p response type. It wraps the raw response in a BaseModel and passes that to
 * handleResponse. The caller gets the data only when handleResponse returns Success, and null
 * otherwise.
 */
package com.soldetec.business.mine.repository

import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.arch.BaseModel
import com.soldetec.business.common.arch.BaseRepository
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.http.ApiClient
import com.soldetec.business.mine.bean.MineMedalInfo
import com.soldetec.lib.common.util.JsonUtils

/**
 * 我的仓库
 */
class MineRepository : BaseRepository() {

    /**
     * 获取个人中心勋章信息
     */
    suspend fun getAchievementInfo(): MineMedalInfo? {
        val params = HashMap<String, String>()
        params["lt"] = DeviceParams.getAccountToken()
        val responseType = "e_p"
        val response = ApiClient.request(WebUrls.achievementAbbrUrl, params, responseType, 0)
        // A failed request becomes code -1 with the exception message, or an empty string. A
        // successful response with a null, empty or unparseable body becomes code -65535. Either
        // way, handleResponse decides the outcome.
        val baseModel: BaseModel<MineMedalInfo> = if (response is Result2.Success) {
            // 空内容或解析失败时使用默认错误码
            val model: BaseModel<MineMedalInfo> = response.data?.takeIf { it.isNotEmpty() }?.let {
                // AchievementInfoType provides the full generic type, so Gson can build the nested
                // MineMedalInfo instead of a raw map.
                JsonUtils.fromJson<BaseModel<MineMedalInfo>>(it, AchievementInfoType().type)
                    ?: BaseModel(-65535, "")
            } ?: BaseModel(-65535, "")
            // e_j 类型时以 msg 填充 message
            if (responseType == "e_j" && !model.msg.isNullOrEmpty()) {
                model.message = model.msg
            }
            model
        } else {
            BaseModel(-1, (response as Result2.Error).exception.msg ?: "")
        }
        val result = handleResponse(baseModel)
        return if (result is Result2.Success) result.data else null
    }
}
