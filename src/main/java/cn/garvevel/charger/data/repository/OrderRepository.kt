/*
 * Forwards the two order queries to OrderService: a connector status check built from a ReqQRScan
 * body, and the list of orders awaiting payment or still charging. The service proxy is built from
 * DataSource on first access, shared by both methods, and responses come back untouched.
 */
package cn.garvevel.charger.data.repository

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqQRScan
import cn.garvevel.charger.data.model.ResChargingOrders
import cn.garvevel.charger.data.model.ResCheckCanCharge
import cn.garvevel.charger.data.service.OrderService
import cn.garvevel.frame.data.datasource.DataSource

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OrderRepository @Inject constructor(
    private val dataSource: DataSource
) {
    /**
     * Created once, on first access.
     */
    private val orderService: OrderService by lazy {
        dataSource.getRetrofitService(OrderService::class.java)
    }

    /**
     * 查询充电站枪状态
     */
    suspend fun checkCanChargeByConnectorId(body: ReqQRScan): BaseCodeResponse<ResCheckCanCharge> {
        return orderService.checkCanChargeByConnectorId(body)
    }
    /**
     * 查询待支付、充电中的订单
     */
    suspend fun getAppChargingOrder(): BaseCodeResponse<List<ResChargingOrders>> {
        return orderService.getAppChargingOrder()
    }
}
