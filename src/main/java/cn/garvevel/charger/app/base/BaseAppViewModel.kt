/*
 * Gives view models a shared way to run coroutine work with a loading indicator and to turn
 * failures into user messages. launch shows loading, runs the block, hands any throwable to an
 * error callback that defaults to commonError, and always hides loading. commonError first checks
 * connectivity, then maps timeouts, connection failures, app codes and HTTP statuses to string
 * resources or server messages. isSuccess lets callers check a response code and report its
 * message in one step. accountDialog is shared state that keeps repeated 4002 errors from stacking
 * dialogs.
 */
package cn.garvevel.charger.app.base

import android.app.Application
import androidx.lifecycle.viewModelScope
import cn.garvevel.charger.R
import cn.garvevel.charger.data.model.AppException
import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.isSuccess
import cn.garvevel.charger.push.PushManager
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.charger.util.view.ConfirmDialog
import cn.garvevel.frame.base.BaseAndroidViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.king.base.util.SystemUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import timber.log.Timber
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

open class BaseAppViewModel @Inject constructor(application: Application) :
    BaseAndroidViewModel(application) {
    var accountDialog: ConfirmDialog? = null

    /**
     * Returns true on a successful response; otherwise it sends the response's msg to the UI
     * unless showError is false, and returns false.
     */
    fun isSuccess(baseCodeResponse: BaseCodeResponse<*>, showError: Boolean = true): Boolean {
        if (baseCodeResponse.isSuccess()) {
            return true
        }
        if (showError) {
            sendMessage(baseCodeResponse.msg)
        }
        return false
    }

    fun launch(
        showLoading: Boolean = true,
        context: CoroutineContext = EmptyCoroutineContext,
        error: ((Throwable) -> Unit) = ::commonError,
        block: suspend () -> Unit
    ): Job = viewModelScope.launch(context) {
        // Loading is shown inside the coroutine, so it starts only once the job runs, and the
        // finally block hides it on success, failure or cancellation alike.
        try {
            if (showLoading) {
                showLoading()
            }
            block()
        } catch (e: Throwable) {
            // Every throwable from the block ends up here, so a failing request reaches the
            // callback instead of the coroutine scope.
            error(e)
        } finally {
            if (showLoading) {
                hideLoading()
            }
        }
    }


    fun commonError(it: Throwable) {
        Timber.w(it)
        // When the device is offline, every error type gives the same network-unavailable message,
        // and none of the checks below run.
        if (SystemUtils.isNetWorkActive(getApplication())) {
            when (it) {
                is SocketTimeoutException -> {
                    sendMessage(R.string.result_connect_timeout_error)
                }
                is ConnectException -> {
                    sendMessage(R.string.result_connect_failed_error)
                }
                is AppException -> {
                    when (it.code) {
                        // Code 4001 unbinds the push account and clears all cached data without
                        // sending any message.
                        4001 -> {
                            PushManager.unbindAccount()
                            CacheUtil.clearAll()
                        }
                        4002 -> {
                            // A second dialog is created only when none is showing; confirming it
                            // finishes the top activity and calls AppUtils.reLogin.
                            if (accountDialog?.isShowing != true) {
                                accountDialog =
                                    ConfirmDialog(notice = it.msg ?: "", onConfirm = {
                                        ActivityUtils.getTopActivity().finish()
                                        AppUtils.reLogin()
                                    })
                                accountDialog?.show()
                            }
                        }
                        else -> {
                            sendMessage(it.msg)
                        }
                    }
                }
                is HttpException -> {
                    // Only the listed status codes produce a message; any other HTTP status sends
                    // nothing.
                    when (it.code()) {
                        HttpURLConnection.HTTP_FORBIDDEN -> sendMessage(R.string.result_forbidden_error)
                        HttpURLConnection.HTTP_NOT_FOUND -> sendMessage(R.string.result_not_found_error)
                        HttpURLConnection.HTTP_BAD_METHOD -> sendMessage(R.string.result_method_not_allowed_error)
                        HttpURLConnection.HTTP_CLIENT_TIMEOUT -> sendMessage(R.string.result_request_timeout_error)
                        HttpURLConnection.HTTP_INTERNAL_ERROR -> sendMessage(R.string.result_server_error)
                        HttpURLConnection.HTTP_NOT_IMPLEMENTED -> sendMessage(R.string.result_not_implemented_error)
                        HttpURLConnection.HTTP_BAD_GATEWAY -> sendMessage(R.string.result_bad_gateway_error)
                    }
                }
                else -> {
                    // Any other throwable gets the generic error message.
                    sendMessage(R.string.result_error)
                }
            }
        } else {
            sendMessage(R.string.result_network_unavailable_error)
        }
    }
}
