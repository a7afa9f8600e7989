// Stand-in for AndroidAOP's @SingleClick (served 1.3.1 lacks members the app uses; weaving is
// Gradle-only): marker carrying the minimum interval between two accepted clicks, in ms.
package com.flyjingfish.android_aop_core.annotations

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleClick(val value: Long = 1000L)
