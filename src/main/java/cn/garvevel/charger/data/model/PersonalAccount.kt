/*
 * Personal account balance, card count and coupon count, nullable and zero by default.
 */
package cn.garvevel.charger.data.model

data class PersonalAccount(
    var balance: Int? = 0,
    var cardCount: Int? = 0,
    var couponCount: Int? = 0
)
