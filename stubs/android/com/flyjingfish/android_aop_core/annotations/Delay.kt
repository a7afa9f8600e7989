// Stand-in for AndroidAOP's @Delay (served 1.3.1 lacks members the app uses; weaving is
// Gradle-only): marker for running a method after `delay` ms, on the main thread or not.
package com.flyjingfish.android_aop_core.annotations

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Delay(val delay: Long, val isOnMainThread: Boolean)
