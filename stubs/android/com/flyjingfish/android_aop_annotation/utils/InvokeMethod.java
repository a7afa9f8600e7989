// Stand-in for AndroidAOP's InvokeMethod (served 1.3.1 lacks members the app uses): a generated
// invoker that calls a woven method's original body directly. Java, so Kotlin implementors may
// declare `args` as Array<Any?> or Array<Any>.
package com.flyjingfish.android_aop_annotation.utils;

public interface InvokeMethod {
    Object invoke(Object target, Object[] args);
}
