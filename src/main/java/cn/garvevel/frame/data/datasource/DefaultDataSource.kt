/*
 * Creates each Retrofit service interface once and caches it by class, so later requests for the
 * same interface return the same instance.
 */
package cn.garvevel.frame.data.datasource

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
class DefaultDataSource @Inject constructor(private val retrofit: Retrofit) : DataSource {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getRetrofitService(service: Class<T>): T =
        services.getOrPut(service) { retrofit.create(service) as Any } as T
}
