// Stand-in for AndroidAOP's ProceedJoinPoint (served 1.3.1 lacks members the app uses): the
// intercepted call handed to an aspect; proceed() runs the original method with `args`.
package com.flyjingfish.android_aop_annotation

class ProceedJoinPoint internal constructor(
    val target: Any?,
    val args: Array<Any?>,
    private val original: (Array<Any?>) -> Any?,
) {
    fun proceed(): Any? = original(args)
}
