/*
 * Groups ServiceItem entries under a title; columns defaults to four when omitted.
 */
package cn.garvevel.charger.app.ui.home

data class ServiceModule(
    val title: String,
    val items: List<ServiceItem>,
    val columns: Int = 4 // ✅ 默认每行 4 个
)
