package cn.garvevel.frame.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * @Description:界面的接口
 */
interface IView<VM> {
    /**
     * 经过如此设计
     * @Composable
     * fun xxxBinding(vm:ViewModel?){}
     * @Composable
     * fun xxxPreview(){}
     * fun xxxCompose(vm:ViewModel?){}
     * 这一套组合之后
     * 可以传递viewModel实现统一内容展示
     * 但遗憾的是，没有办法在xml的界面上直接进行预览
     */
    @Composable
    fun ComposeContent(paddingValues: PaddingValues) {
    }

    /**
     * Defaults to null for views without an XML layout. ContentActivity overrides it with its
     * fragment container layout.
     */
    @get:LayoutRes
    val layoutId: Int?
        get() = null

    /**
     * 某些子view可能设计为不需要绑定，如tab对应子view可以复用一个ViewModel，无绑定，共享唯一状态机，子view设计为无需绑定，
     *
     */
    fun isBinding(): Boolean

    fun createViewModel(): VM

    /**
     * 初始化界面和监听，初始化状态之后就需要使用状态进行展示
     * @param savedInstanceState
     */
    fun initData(savedInstanceState: Bundle?)

}
