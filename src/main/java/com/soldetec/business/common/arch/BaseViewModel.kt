/*
 * Shared ViewModel base whose loading LiveData is private and never exposed.
 */
package com.soldetec.business.common.arch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
   private val loading = MutableLiveData<Boolean>()


}
