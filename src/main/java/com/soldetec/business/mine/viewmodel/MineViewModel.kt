/*
 * Loads the user's medal information through a lazily created repository and publishes it as
 * LiveData for observers; each getAchievementInfo call starts one fetch.
 */
package com.soldetec.business.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soldetec.business.common.arch.BaseViewModel
import com.soldetec.business.mine.bean.MineMedalInfo
import com.soldetec.business.mine.repository.MineRepository
import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {
    private val mineRepository by lazy {
        MineRepository()
    }

    val medalInfo = MutableLiveData<MineMedalInfo>()

    fun getAchievementInfo() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed,
            // and the job is cancelled when the ViewModel is cleared.
            medalInfo.value = mineRepository.getAchievementInfo()
        }
    }
}
