/*
 * Declares the two order endpoints: a POST that checks a connector's status from a ReqQRScan body,
 * and a GET that returns orders awaiting payment or still charging. Both use relative paths under
 * the "tc" domain.
 */
package cn.garvevel.charger.data.service

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqQRScan
import cn.garvevel.charger.data.model.ResChargingOrders
import cn.garvevel.charger.data.model.ResCheckCanCharge

import com.king.retrofit.retrofithelper.annotation.DomainName

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface OrderService {
    //查询充电站枪状态
    @POST("charge-os/chargeConnector/miniConnectorStatus")
    @DomainName("tc")
    suspend fun checkCanChargeByConnectorId(@Body body: ReqQRScan): BaseCodeResponse<ResCheckCanCharge>

    //待支付、充电中
    @GET("charge-os/order/aggregation/app/appChargingOrderV2")
    @DomainName("tc")
    suspend fun getAppChargingOrder(): BaseCodeResponse<List<ResChargingOrders>>
}
