/*
 * Describes a user's personal and enterprise accounts, plus nickname and phone number.
 */
package cn.garvevel.charger.data.model

/**
 * enterpriseAccount defaults to a new instance even when hasEnterpriseAccount is false, so check
 * the flag rather than testing for null.
 */
data class ResUserAccountInfo(
    var enterpriseAccount: EnterpriseAccount? = EnterpriseAccount(),
    var hasEnterpriseAccount: Boolean? = false,
    var nickname: String? = "",
    var personalAccount: PersonalAccount? = PersonalAccount(),
    var phoneNum: String? = ""
)
