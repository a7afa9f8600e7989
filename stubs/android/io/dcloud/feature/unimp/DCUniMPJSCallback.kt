// Stand-in for DCloud uni-MP's JS callback (the uni mini-program host runtime is not available
// here): how the app answers a mini app's event. Tests pass a lambda to see the answer.
package io.dcloud.feature.unimp

fun interface DCUniMPJSCallback {
    fun invoke(data: Any)
}
