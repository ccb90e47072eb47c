/*
 * Keeps the latest home activities guide in a LiveData and refreshes it through
 * HomeActivitiesGuideRequest only for logged-in users, clearing it otherwise.
 */
package com.soldetec.business.walk.manager

import androidx.lifecycle.MutableLiveData
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.walk.bean.HomeActivitiesGuideBean
import com.soldetec.business.walk.guide.HomeActivitiesGuideRequest

class HomeActivitiesManager {
    val guideLiveData: MutableLiveData<HomeActivitiesGuideBean?> = MutableLiveData()

    private val request: HomeActivitiesGuideRequest by lazy { HomeActivitiesGuideRequest() }

    fun refreshGuide() {
        if (!DeviceParams.isLoggedIn()) {
            // Assigning value is main-thread only, here and in the callback below.
            guideLiveData.value = null
            return
        }
        request.fetchHomeActivitiesGuide { bean ->
            guideLiveData.value = bean
        }
    }

    companion object {
        /**
         * One shared instance, created on first access under a lock.
         */
        val instance: HomeActivitiesManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeActivitiesManager()
        }
    }
}
