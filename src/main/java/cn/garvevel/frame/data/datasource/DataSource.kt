package cn.garvevel.frame.data.datasource

/**
 * 数据源：提供 Retrofit 的接口实例
 */
interface DataSource {
    fun <T> getRetrofitService(service: Class<T>): T
}
