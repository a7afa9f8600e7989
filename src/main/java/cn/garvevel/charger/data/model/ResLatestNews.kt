/*
 * Carries one news item as mutable, nullable properties defaulting to zero or empty strings.
 */
package cn.garvevel.charger.data.model

/**
 * All parameters have defaults, so a no-argument call works.
 */
data class ResLatestNews(
    var category: Int? = 0,
    var createdBy: String? = "",
    var createdDate: String? = "",
    var id: Long? = 0,
    var lastModifiedBy: String? = "",
    var lastModifiedDate: String? = "",
    var link: String? = "",
    var publishTime: String? = "",
    var publisher: String? = "",
    var status: Int? = 0,
    var summary: String? = "",
    var title: String? = "",
    var titleImage: String? = "",
    var viewCount: Int? = 0
)
