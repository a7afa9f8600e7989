package cn.garvevel.frame.base

import android.annotation.SuppressLint
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.hjq.toast.Toaster
import javax.inject.Inject

/**
 * @Description: 配置对应的ViewModel
 */
@SuppressLint("StaticFieldLeak")
val LocalViewModel = staticCompositionLocalOf<BaseViewModel?> { null }

/**
 * Returns null in preview mode, where no Hilt graph exists, so callers must handle a null view
 * model. `is VM` below works only because VM is reified.
 */
@Composable
inline fun <reified VM : BaseViewModel> requireViewModel(): VM? {
    // **关键：在预览模式下直接返回 null，跳过所有依赖注入和 ViewModel 获取逻辑**
    if (LocalInspectionMode.current) {
        return null
    }
    // 检查 CompositionLocal 中是否已经存在 ViewModel
    val viewModel = LocalViewModel.current
    // A view model provided through LocalViewModel is reused only when it is of the requested
    // type. Otherwise a new lookup is made, so one of another type is ignored.
    if (viewModel is VM) {
        // 如果 LocalViewModel 中已有对应 ViewModel，直接返回
        // 这通常用于子组件共享父 Activity/Fragment 的 ViewModel
        return viewModel
    } else {
        // When a ComponentActivity is found, its store is used even if LocalViewModelStoreOwner is
        // a fragment or navigation entry, so the view model lives as long as the activity.
        val activity = LocalActivity.current as? ComponentActivity
        // 根据环境获取正确的 ViewModelStoreOwner
        val vm: ViewModel = if (activity != null) {
            viewModel<VM>(
                factory = createHiltViewModelFactory(activity),
                // 显式提供 ComponentActivity 作为 Owner
                viewModelStoreOwner = activity,
            )
        } else {
            // 回退到默认的 LocalViewModelStoreOwner (兼容 Fragment 或其他环境)
            val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
            viewModel<VM>(
                factory = createHiltViewModelFactory(viewModelStoreOwner),
                viewModelStoreOwner = viewModelStoreOwner,
            )
        }
        return vm as VM
    }
}

/**
 * Hilt's factory for a navigation entry; null (the owner's own factory, Hilt's for an
 * @AndroidEntryPoint activity) for other owners
 */
@Composable
fun createHiltViewModelFactory(owner: ViewModelStoreOwner): ViewModelProvider.Factory? =
    if (owner is NavBackStackEntry) HiltViewModelFactory(LocalContext.current, owner) else null

/**
 * With a null view model, the returned state stays at initialValue and never updates.
 */
@Composable
fun <VM : ViewModel, T> observeNullAsState(
    viewModel: VM?,
    initialValue: T,
    liveDataSelector: (VM) -> LiveData<T>,
): State<T> {
    // 2. 安全的 LiveData 获取
    //    如果 viewModel 为 null，就创建一个空的 LiveData
    val safeLiveData: LiveData<T> = if (viewModel != null) {
        liveDataSelector(viewModel) ?: remember { MutableLiveData<T>(initialValue) }
    } else {
        remember { MutableLiveData<T>(initialValue) } // 预览时产生的viewModel是空的，所以不会触发监听，只需要返回一个空的liveData即可
    }
    return safeLiveData.observeAsState(initialValue)
}

/**
 * 安全的 Compose observeAsState 扩展函数。
 * 如果传入的 LiveData 为 null，则返回一个非更新的初始值状态。
 */
@Composable
fun <T : Any> LiveData<T>?.observeSafeAsState(): State<T?> {
    // 1. 准备一个安全的 LiveData 来源
    val safeSource: LiveData<T> = this ?: remember { MutableLiveData() }
    // No initial value is given, so the state reads null until the LiveData holds a value. A null
    // receiver keeps it null forever.
    return safeSource.observeAsState()
}

/**
 * 安全的 Compose observeAsState 扩展函数。
 * 如果传入的 LiveData 为 null，则返回一个非更新的初始值状态。
 */
@Composable
fun <T> LiveData<T>?.observeSafeAsState(initialValue: T): State<T> {
    // 1. 准备一个安全的 LiveData 来源
    val safeSource: LiveData<T> = this ?: remember { MutableLiveData<T>(initialValue) }
    // A null receiver yields a state fixed at initialValue.
    return safeSource.observeAsState(initialValue)
}

/**
 * ViewModel 基类：通过 LiveData 通知界面显示/隐藏加载框；提示消息以吐司显示
 */
open class BaseViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {
    /** 加载框是否显示 **/
    val loadingEvent = MutableLiveData<Boolean>()

    fun showLoading() = loadingEvent.postValue(true)

    fun hideLoading() = loadingEvent.postValue(false)

    fun sendMessage(message: String?) {
        if (!message.isNullOrEmpty()) Toaster.show(message)
    }
}
