package com.soldetec.business.mine.repository

import com.google.gson.reflect.TypeToken
import com.soldetec.business.common.arch.BaseModel
import com.soldetec.business.mine.bean.MineMedalInfo

/**
 * BaseModel<MineMedalInfo> 的类型信息
 */
class AchievementInfoType : TypeToken<BaseModel<out MineMedalInfo>>()
