/*
 * Contract for showing and hiding a loading indicator.
 */
package cn.garvevel.frame.base.controller

/**
 * 加载状态控制
 */
interface CombinedController {
    fun showLoading()
    fun hideLoading()
}
