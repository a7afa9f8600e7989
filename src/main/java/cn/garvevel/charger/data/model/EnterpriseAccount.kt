/*
 * Enterprise account figures, card count, balances and limits, all nullable with zero or empty
 * defaults.
 */
package cn.garvevel.charger.data.model

data class EnterpriseAccount(
    var cardCount: Int? = 0,
    var balanceLimit: Int? = 0,
    var customBalance: Int? = 0,
    var customName: String? = "",
    var personalLimit: Int? = 0,
    var usedLimit: Int? = 0
)
