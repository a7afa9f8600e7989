// Stand-in for RetrofitHelper (not on Maven Central): switches a Retrofit request's
// scheme/host/port (and any path prefix) onto the domain named by the service method's
// @DomainName, or onto the global base URL when set, via an OkHttp interceptor.
package com.king.retrofit.retrofithelper

import com.king.retrofit.retrofithelper.annotation.DomainName
import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Invocation

class RetrofitHelper private constructor() {
    private val domains = ConcurrentHashMap<String, HttpUrl>()

    @Volatile
    private var baseUrl: HttpUrl? = null

    private val interceptor = Interceptor { chain -> chain.proceed(switchDomain(chain.request())) }

    fun putDomain(domainName: String, domainUrl: String) {
        domains[domainName] = domainUrl.toHttpUrl()
    }

    /** Sends every request without a registered @DomainName to [url]; null turns this off. */
    fun setBaseUrl(url: String?) {
        baseUrl = url?.toHttpUrl()
    }

    fun getBaseUrl(): HttpUrl? = baseUrl

    /** Adds the domain-switching interceptor to [builder]. */
    fun with(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor(interceptor)

    fun createClientBuilder(): OkHttpClient.Builder = with(OkHttpClient.Builder())

    private fun switchDomain(request: Request): Request {
        val name = request.tag(Invocation::class.java)?.method()?.getAnnotation(DomainName::class.java)?.value
        val domain = name?.let { domains[it] } ?: baseUrl ?: return request
        val url = request.url
        val builder = url.newBuilder().scheme(domain.scheme).host(domain.host).port(domain.port)
        val prefix = domain.encodedPathSegments.filter { it.isNotEmpty() }
        if (prefix.isNotEmpty()) {
            builder.encodedPath("/" + (prefix + url.encodedPathSegments).joinToString("/"))
        }
        return request.newBuilder().url(builder.build()).build()
    }

    companion object {
        private val instance = RetrofitHelper()

        @JvmStatic
        fun getInstance(): RetrofitHelper = instance
    }
}
