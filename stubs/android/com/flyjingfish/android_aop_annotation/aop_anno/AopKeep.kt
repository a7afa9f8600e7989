// Stand-in for AndroidAOP's @AopKeep (served 1.3.1 lacks members the app uses): marker keeping a
// woven method (optionally naming it) from being stripped or renamed.
package com.flyjingfish.android_aop_annotation.aop_anno

@Retention(AnnotationRetention.RUNTIME)
annotation class AopKeep(val value: String = "")
