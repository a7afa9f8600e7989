// Stand-in for DCloud uni-MP's release callback (mini-program host runtime not available here).
// code 1 = released, anything else = failed.
package io.dcloud.feature.unimp.config

fun interface IUniMPReleaseCallBack {
    fun onCallBack(code: Int, msg: String?)
}
