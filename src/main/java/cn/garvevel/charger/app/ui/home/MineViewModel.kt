package cn.garvevel.charger.app.ui.home

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cn.garvevel.charger.app.base.BaseAppViewModel
import cn.garvevel.charger.app.base.parse
import cn.garvevel.charger.data.repository.AppRepository
import cn.garvevel.charger.data.repository.MessageRepository
import cn.garvevel.charger.data.repository.UserRepository
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * 我的：用户信息、账户、车辆、功能列表、未读消息数
 */
@HiltViewModel
class MineViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val appRepository: AppRepository,
    private val messageRepository: MessageRepository,
    application: Application
) : BaseAppViewModel(application) {
    val userInfo = MutableLiveData<UserInfo?>(null)
    val cars = MutableLiveData<List<CarInfo>>(emptyList())
    val serviceModules = MutableLiveData<List<ServiceModule>>(emptyList())
    val unreadCount = MutableLiveData(0)

    fun refresh() {
        launch(false) {
            serviceModules.value = listOf(1 to "常用功能", 2 to "更多服务").mapNotNull { (module, title) ->
                appRepository.getMineFuncList(module).parse(false)?.takeIf { it.isNotEmpty() }?.let { list ->
                    ServiceModule(title, list.map {
                        ServiceItem(it.title.orEmpty(), it.icon.orEmpty()) {
                            AppUtils.openSchemeOperation(AppUtils.appendParamsToUrl(it.url, it.jumpParameters))
                        }
                    })
                }
            }
        }
        val user = CacheUtil.getUser()
        if (!CacheUtil.isLogin() || user == null) {
            userInfo.value = null
            cars.value = emptyList()
            unreadCount.value = 0
            return
        }
        val phone = user.phoneNum.orEmpty()
        launch(false) {
            val info = userRepository.getMyInfo(phone).parse(false)
            val account = userRepository.getUserAccountInfo().parse(false)
            userInfo.value = UserInfo(
                name = info?.nickname?.takeIf { it.isNotEmpty() } ?: user.name.orEmpty(),
                phone = AppUtils.formatPhoneNumber(phone),
                avatarUrl = info?.avatarUrl?.takeIf { it.isNotEmpty() },
                balance = "%.2f".format((account?.personalAccount?.balance ?: 0).toDouble()),
                couponCount = "${account?.personalAccount?.couponCount ?: 0}",
                cardCount = "${account?.personalAccount?.cardCount ?: 0}",
                companyName = account?.enterpriseAccount?.customName.orEmpty(),
                balanceLimit = account?.enterpriseAccount?.balanceLimit?.toString().orEmpty()
            )
            unreadCount.value = messageRepository.getUnreadCount().parse(false) ?: 0
            cars.value = userRepository.postObtainVehicles(phone).parse(false).orEmpty()
                .map { CarInfo(it.carPlate.orEmpty()) }
        }
    }
}
