/*
 * Base for screens. onCreate injects router parameters, creates the ViewModel from the subclass's
 * type arguments, and then shows one of two things: the layoutId layout, or Compose content
 * wrapped in the theme and a Scaffold, with the ViewModel provided through LocalViewModel. The
 * ViewModel's loadingEvent shows or hides one lazily created, non-cancelable progress dialog,
 * which onDestroy dismisses. initData runs last, after the ViewModel and the content exist.
 */
package cn.garvevel.frame.base

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import cn.garvevel.frame.R
import cn.garvevel.frame.theme.VoraTheme
import com.therouter.TheRouter
import java.lang.reflect.ParameterizedType

/**
 * Activity 基类：有 layoutId 时显示该布局，否则以 Compose 显示 ComposeContent；
 * 观察 ViewModel 的加载框
 */
abstract class BaseActivity<VM : BaseViewModel, VDB : ViewDataBinding> : AppCompatActivity(), IView<VM> {

    lateinit var viewModel: VM

    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TheRouter.inject(this)
        viewModel = createViewModel()
        layoutId?.let { setContentView(it) } ?: setContent {
            CompositionLocalProvider(LocalViewModel provides viewModel) {
                getBaseContent { ComposeContent(it) }
            }
        }
        viewModel.loadingEvent.observe(this) { if (it) showLoading() else hideLoading() }
        initData(savedInstanceState)
    }

    override fun isBinding() = false

    /**
     * 由类的泛型参数得到 ViewModel 的类型，经 Hilt 的工厂创建
     */
    @Suppress("UNCHECKED_CAST")
    override fun createViewModel(): VM {
        // Walks up from the concrete class and checks each level's generic superclass for the
        // first type argument that is a BaseViewModel subclass. For example, a subclass declaring
        // BaseActivity<HomeVM, X> yields HomeVM on the first pass. If no level names one, the
        // provider is asked for BaseViewModel itself.
        var type = javaClass.genericSuperclass
        var clazz: Class<*>? = javaClass
        while (clazz != null) {
            (type as? ParameterizedType)?.actualTypeArguments?.firstOrNull {
                it is Class<*> && BaseViewModel::class.java.isAssignableFrom(it)
            }?.let { return ViewModelProvider(this)[it as Class<VM>] }
            clazz = clazz.superclass
            type = clazz?.genericSuperclass
        }
        return ViewModelProvider(this)[BaseViewModel::class.java] as VM
    }

    /**
     * 主题与页面骨架，content 收到内容区的内边距
     */
    @Composable
    fun getBaseContent(content: @Composable (PaddingValues) -> Unit) {
        VoraTheme {
            Scaffold { paddingValues -> content(paddingValues) }
        }
    }

    fun showLoading() {
        // The dialog is created on the first show and reused afterwards, so repeated true events
        // never stack dialogs.
        val dialog = loadingDialog ?: Dialog(this, R.style.mvvmframe_progress_dialog).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            loadingDialog = this
        }
        if (!dialog.isShowing && !isFinishing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
