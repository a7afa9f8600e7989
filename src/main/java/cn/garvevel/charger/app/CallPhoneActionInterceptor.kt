/*
 * Handles the call-phone router action. It reads the phone number from the action URL's data,
 * shows a confirm dialog, and dials only when the user taps the confirm button.
 */
package cn.garvevel.charger.app

import android.content.Context
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.view.ConfirmDialog
import com.therouter.router.Navigator
import com.therouter.router.action.ActionInterceptor

@ActionInterceptor(actionName = ACTION_CALLPHONE)
class CallPhoneActionInterceptor : com.therouter.router.action.interceptor.ActionInterceptor() {
    override fun handle(context: Context, navigator: Navigator): Boolean {
        // If getDataJson returns null, this is null, so the dialog text reads "null" and callPhone
        // receives null.
        val phoneNumber = AppUtils.getDataJson<CallPhoneSchemeData>(
            navigator.url,
            CallPhoneSchemeData::class.java
        )?.phoneNumber
        ConfirmDialog(
            notice = "客服电话$phoneNumber<br/>7x24小时",
            onConfirmText = "呼叫",
            onCancel = {

            },
            onConfirm = {
                AppUtils.callPhone(
                    context,
                    phoneNumber
                )
            }
        ).show()
        // The dialog is shown without waiting, so the returned value comes from the base handler
        // and not from the user's choice.
        return super.handle(context, navigator)
    }

}
