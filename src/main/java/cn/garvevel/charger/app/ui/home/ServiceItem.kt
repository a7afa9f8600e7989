package cn.garvevel.charger.app.ui.home

// ========== 服务模块数据结构 ==========
data class ServiceItem(
    val name: String,
    val icon: Any,
    val onClick: () -> Unit = {}
)
