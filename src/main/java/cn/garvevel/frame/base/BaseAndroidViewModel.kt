/*
 * Adds a sendMessage overload that turns a string resource id into text before delegating.
 */
package cn.garvevel.frame.base

import android.app.Application

import javax.inject.Inject

open class BaseAndroidViewModel @Inject constructor(private val application: Application) :
    BaseViewModel(application) {

    fun sendMessage(resId: Int) {
        sendMessage(application.stringResIdToString(resId))
    }
}
