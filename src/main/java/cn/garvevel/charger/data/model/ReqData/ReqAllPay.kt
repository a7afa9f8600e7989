/*
 * Builds a payment request whose values sit only in private fields with no accessors. The
 * terminal, medium and API type values are fixed, and each constructor stamps mediumId from
 * CacheUtil.getUUID.
 */
package cn.garvevel.charger.data.model.ReqData

import cn.garvevel.charger.util.CacheUtil

class ReqAllPay{
    private val channelType: Int
    private var mediumId: String? = null
    private val terminalType=1
    private val signature: String?
    private val mediumType=2
    private val channelApiType=1
    private var channel: String = ""
    private var paymentPath: String? = null
    constructor(channelType:Int,signature:String?,payTypeGrayFeature:String?){
        this.channelType=channelType
        this.signature=signature
        try {
            // If getUUID throws, the trace is printed and mediumId stays null, but the object is
            // still built.
            mediumId = CacheUtil.getUUID()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    constructor(channelType:Int,signature:String?,paymentPath:String?,channel:String?){
        this.paymentPath=paymentPath
        this.channelType=channelType
        this.signature=signature
        this.channel=channel ?: ""
        try {
            mediumId = CacheUtil.getUUID()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
