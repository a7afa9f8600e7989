// Stand-in for RetrofitHelper's @DomainName (not on Maven Central): names the domain, registered
// with RetrofitHelper.putDomain, that a Retrofit service method's requests are sent to.
package com.king.retrofit.retrofithelper.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class DomainName(val value: String)
