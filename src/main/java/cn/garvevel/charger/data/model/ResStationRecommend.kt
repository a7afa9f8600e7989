/*
 * Groups three station recommendations (boutique, nearest and special offer), each defaulting to a
 * new RecommendStation instead of null.
 */
package cn.garvevel.charger.data.model

data class ResStationRecommend(
    var boutiqueStation: RecommendStation? = RecommendStation(),
    var nearestStation: RecommendStation? = RecommendStation(),
    var specialOfferStation: RecommendStation? = RecommendStation(),
)
