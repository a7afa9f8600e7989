/*
 * Asks the order repository whether charging can start for a scanned connector, then publishes the
 * parsed answer through a shared flow. checkCanCharge runs the request through the base view
 * model's launch helper. On success the result is emitted. On failure, common error handling runs
 * at once and the caller's error callback follows three seconds later.
 */
package cn.garvevel.charger.app.ui.common

import android.app.Application

import androidx.lifecycle.viewModelScope

import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.data.model.ReqQRScan
import cn.garvevel.charger.data.model.ResCheckCanCharge
import cn.garvevel.charger.data.repository.OrderRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class QRCodeScanViewModel @Inject constructor(
    application: Application,
    private val orderRepository: OrderRepository
) : BaseAppViewModel(application) {
    /**
     * Built with default settings and no replay, so a result emitted while nobody collects is
     * never seen by later collectors.
     */
    private val _checkChargeResult = MutableSharedFlow<ResCheckCanCharge?>()
    val checkChargeResult: SharedFlow<ResCheckCanCharge?> = _checkChargeResult.asSharedFlow()

    fun checkCanCharge(
        scheme: String?,
        ownerConnectorId: String?,
        error: (Throwable) -> Unit
    ) {
        launch(error = {
            commonError(it)
            viewModelScope.launch {
                delay(3000)
                error(it)
            }
        }) {
            val res = orderRepository.checkCanChargeByConnectorId(
                ReqQRScan(
                    scheme,
                    ownerConnectorId
                )
            ).parse<ResCheckCanCharge>(true)
            _checkChargeResult.emit(res)
        }
    }
}
