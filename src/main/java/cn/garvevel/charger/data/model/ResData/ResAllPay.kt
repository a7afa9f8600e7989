/*
 * Parses a payment response with Gson through formatJson and derives values from the parsed
 * fields. The signature falls back to body, channelType is resolved from payChannel and cached,
 * and enableMini reports whether a jump configuration came back.
 */
package cn.garvevel.charger.data.model.ResData

import cn.garvevel.charger.util.StringUtils
import com.google.gson.Gson

class ResAllPay{
    private var payChannel: String?=null
    var payRecordIds: List<Long>? = null
    var body:String?=null
    var outTradeNo:String?=null
    val outMergeNo:String?=null
    var jumpConfig:JumpConfig?=null
    var paymentPath:String?=null
    var union:Boolean=false
    var signature: String? = null
        get() = if (StringUtils.isEmpty(field)) {
            body
        } else {
            field
        }
    var channel: String? = null
    // Resolved lazily from payChannel when not set explicitly
    var channelType = -1
        get() {
            // -1 marks the value as unresolved. A match is stored, so payChannel WX_PAY yields 3
            // from then on. An unmatched payChannel leaves -1, so the lookup runs again on each
            // read.
            if (field == -1) {
                // Matches the enum constant name exactly; any other text, or none, stays -1.
                val channel: PayChannel? = PayChannel.values().firstOrNull { it.name == payChannel }
                field = channel?.type ?: -1
            }
            return field
        }
    val enableMini: Boolean
        get() = jumpConfig != null

    data class JumpConfig(
        val name: String?=null,
        val path: String?=null,
        val data:String?=null,
        val type:String?=null
    )
    enum class PayChannel(val code:String,val type:Int) {
        ALI_PAY("ALI_PAY",2), //支付宝
        WX_PAY("WX_PAY", 3), //微信
        CCB("CCB", 9),  //建行
        CMB("CMB",10), //招行
        UNION_PAY("UNION_PAY",17),//银联
    }
    //    固定格式 ResAllPay
    companion object{
        fun formatJson(dataJson: String?): ResAllPay? {
            return Gson().fromJson(dataJson, ResAllPay::class.java)
        }
    }
}
