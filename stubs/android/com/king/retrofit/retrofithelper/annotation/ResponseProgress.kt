// Stand-in for RetrofitHelper's @ResponseProgress (not on Maven Central): keys a Retrofit service
// method's response for download-progress reporting (the app registers no listener for it).
package com.king.retrofit.retrofithelper.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ResponseProgress(val value: String)
