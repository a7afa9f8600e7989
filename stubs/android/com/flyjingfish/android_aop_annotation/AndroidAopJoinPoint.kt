// Stand-in for AndroidAOP's AndroidAopJoinPoint (served 1.3.1 lacks members the app uses; its
// weaving is Gradle-only, so woven code is hand-written in the app): runs one woven method.
// If the original method carries @Permission, the registered OnPermissionsInterceptListener is
// asked first and the original body runs on onCall(true); otherwise it runs directly.
package com.flyjingfish.android_aop_annotation

import com.flyjingfish.android_aop_annotation.utils.InvokeMethod
import com.flyjingfish.android_aop_core.annotations.Permission
import com.flyjingfish.android_aop_core.listeners.OnRequestPermissionListener
import com.flyjingfish.android_aop_core.utils.AndroidAop
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.coroutines.Continuation

class AndroidAopJoinPoint(
    private val invokeClassName: String,
    private val targetClass: Class<*>,
    private val originalMethodName: String,
    private val targetMethodName: String,
    private val isSuspend: Boolean,
    private val target: Any?,
) {
    @Volatile private var cutMatchClassNames: Array<String> = emptyArray()
    @Volatile private var argClasses: Array<Class<*>> = emptyArray()
    @Volatile private var paramNames: Array<String> = emptyArray()
    @Volatile private var returnClass: Class<*> = Void.TYPE
    @Volatile private var invokeMethod: InvokeMethod? = null
    @Volatile private var isStatic = false

    fun setCutMatchClassNames(names: Array<String>) { cutMatchClassNames = names }
    fun setArgClasses(classes: Array<Class<*>>) { argClasses = classes }
    fun setParamNames(names: Array<String>) { paramNames = names }
    fun setReturnClass(clazz: Class<*>) { returnClass = clazz }
    fun setInvokeMethod(invokeMethod: InvokeMethod?, isStatic: Boolean) {
        this.invokeMethod = invokeMethod
        this.isStatic = isStatic
    }

    /** Runs the join point; returns the method's result, or null while a permission is pending. */
    fun joinPointExecute(args: Array<Any?>?, continuation: Continuation<*>?): Any? {
        val callArgs: Array<Any?> = args ?: emptyArray()
        val receiver = if (isStatic) null else target
        // Other annotations on the method are ignored, so @SingleClick and @Delay neither filter
        // nor delay the call here, unlike AndroidAOP.
        val permission = findMethod(originalMethodName, argClasses)?.getAnnotation(Permission::class.java)
            ?: return invokeOriginal(receiver, callArgs, continuation)
        val listener = AndroidAop.getOnPermissionsInterceptListener()
            ?: throw IllegalStateException("@Permission on $originalMethodName but no OnPermissionsInterceptListener is set")
        val joinPoint = ProceedJoinPoint(receiver, callArgs) { invokeOriginal(receiver, it, continuation) }
        listener.requestPermission(joinPoint, permission, OnRequestPermissionListener { granted ->
            if (granted) joinPoint.proceed()
        })
        return null
    }

    private fun invokeOriginal(receiver: Any?, args: Array<Any?>, continuation: Continuation<*>?): Any? {
        invokeMethod?.let { return it.invoke(receiver, args) }
        val withCont = isSuspend && continuation != null
        val classes = if (withCont) argClasses + Continuation::class.java else argClasses
        val method = findMethod(targetMethodName, classes)
            ?: throw NoSuchMethodException("${targetClass.name}.$targetMethodName (from $invokeClassName)")
        method.isAccessible = true
        return try {
            method.invoke(receiver, *(if (withCont) args + continuation else args))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    private fun findMethod(name: String, classes: Array<Class<*>>): Method? {
        var c: Class<*>? = targetClass
        while (c != null) {
            try { return c.getDeclaredMethod(name, *classes) } catch (_: NoSuchMethodException) { c = c.superclass }
        }
        return null
    }
}
