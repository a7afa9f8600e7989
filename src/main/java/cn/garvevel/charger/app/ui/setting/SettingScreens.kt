/*
 * Builds the settings section as a small Compose navigation graph: one host composable maps route
 * strings to six screens and slides them in and out. All screens that take a view model get the
 * same SettingViewModel instance. They render its state (nickname, name, avatar, phone, countdown
 * text) and forward taps to its actions: logout, avatar upload, nickname and password updates, and
 * the OTP countdown. Dialog, sheet and form input flags stay in each screen's own remembered
 * state. The data lists supply row labels and optional routes. The camera path must create a
 * content Uri, store it in saveable state, and only then launch, because the result callback reads
 * that stored Uri. Shared helpers draw the top bar and plain rows and create the camera's output
 * Uri.
 */
package cn.garvevel.charger.app.ui.setting

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cn.garvevel.charger.R
import cn.garvevel.charger.app.ui.components.ConfirmDialog
import cn.garvevel.charger.util.AppUtils
import cn.garvevel.charger.util.CacheUtil
import cn.garvevel.frame.theme.brandGreen
import coil.compose.AsyncImage
import com.blankj.utilcode.util.ActivityUtils
import java.io.File

/**
 * Entry point of the settings graph; it starts at the main screen. Only the main screen receives
 * onBack, so backing out from the root leaves the graph through the caller, while every deeper
 * screen pops its own destination instead.
 */
@Composable
fun SettingNavHost(viewModel: SettingViewModel, onBack: () -> Unit) {
    // The controller is remembered so the back stack survives recomposition; each screen gets it
    // to navigate forward or pop.
    val controller = rememberNavController()
    // Forward navigation slides the new screen in from the right and pushes the old one out to the
    // left. Pops mirror this with the Right direction. Every transition runs for 300 ms.
    NavHost(
        navController = controller,
        startDestination = SettingRoute.Main.route,
        enterTransition = {
            slideIntoContainer(
                androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(300)
            )
        },
        exitTransition = {
            slideOutOfContainer(
                androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection.Left,
                animationSpec = tween(300)
            )
        },
        popEnterTransition = {
            slideIntoContainer(
                androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection.Right,
                animationSpec = tween(300)
            )
        },
        popExitTransition = {
            slideOutOfContainer(
                androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection.Right,
                animationSpec = tween(300)
            )
        }
    ) {
        // Main is the only destination given onBack; its top bar and the logout flow both call it.
        composable(SettingRoute.Main.route) { MainSettingScreen(controller, onBack, viewModel) }
        composable(SettingRoute.Profile.route) { ProfileScreen(controller, viewModel) }
        composable(SettingRoute.AccountSecurity.route) {
            AccountSecurityScreen(
                controller,
                viewModel
            )
        }
        composable(SettingRoute.SetPassword.route) { SetPasswordScreen(controller, viewModel) }
        // About Us needs no view model; its body comes entirely from SettingScreenContents.
        composable(SettingRoute.AboutUs.route) { AboutUsScreen(controller) }
        // The protocol screen takes the view model only so that revoking consent can call logout.
        composable(SettingRoute.UserProtocol.route) { UserProtocolScreen(controller, viewModel) }
    }
}

// ==========================================
// 1. 主设置页面
// ==========================================
@Composable
fun MainSettingScreen(
    navController: NavHostController, onBack: () -> Unit, viewModel: SettingViewModel
) {
    // The logout confirmation flag is held with plain remember, so unlike photoUri in
    // ProfileScreen it is not restored if the activity is recreated.
    val showLogoutDialog = remember { mutableStateOf(false) }

    if (showLogoutDialog.value) {
        // On confirm, the dialog is closed first, then logout() runs, then onBack() follows at
        // once. No completion callback is passed to logout, so any background work it starts is
        // not awaited before leaving the graph.
        ConfirmDialog(title = "温馨提示", message = "确认要退出登录吗？", onDismiss = {
            showLogoutDialog.value = false
        }, onConfirm = {
            showLogoutDialog.value = false
            viewModel.logout()
            onBack()
        })
    }

    // This top bar's back action is the caller's onBack, not popBackStack, because Main is the
    // start destination.
    Scaffold(
        topBar = { SettingTopBar("设置", onBack) },
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Card(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // Each MainSettingItems entry supplies label, value, showArrow and an optional
                // route. An entry whose route is null still draws its row but does nothing when
                // tapped.
                MainSettingItems.forEachIndexed { index, item ->
                    SettingItemRow(
                        label = item.label,
                        value = item.value,
                        showArrow = item.showArrow,
                        onClick = {
                            item.route?.let {
                                // The nested route object's route string is the same key
                                // registered in SettingNavHost, so the matching screen is pushed
                                // on top of Main.
                                navController.navigate(it.route)
                            }
                        })
                    // Dividers go only between rows. With four items, indices 0, 1 and 2 get one
                    // each and the last row gets none.
                    if (index < MainSettingItems.size - 1) HorizontalDivider(
                        Modifier.padding(start = 16.dp), thickness = 0.5.dp
                    )
                }
            }

            Spacer(Modifier.height(32.dp))

            // The button only raises the confirmation flag; the actual logout happens in the
            // dialog's onConfirm.
            Button(
                onClick = { showLogoutDialog.value = true },
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface),
                border = BorderStroke(0.5.dp, MaterialTheme.colorScheme.outline)
            ) {
                Text(
                    "退出登录",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.sp
                )
            }
        }
    }
}

// ==========================================
// 2. 个人资料页面
// ==========================================
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(navController: NavHostController, viewModel: SettingViewModel) {
    // Controls the avatar source sheet, which offers camera or gallery.
    val showBottomSheet = remember { mutableStateOf(false) }
    // Controls the nickname edit dialog.
    val showNicknameDialog = remember { mutableStateOf(false) }
    // Seeded from `viewModel.nickname` each time the nickname row opens the dialog.
    val tempNickname = remember { mutableStateOf(viewModel.nickname) }
    // The context is captured during composition and used later inside callbacks, for uploadAvatar
    // and for creating the camera output Uri.
    val context = LocalContext.current

    // TakePicture reports only a Boolean, so this is the only record of where the photo was
    // written. It uses rememberSaveable, and Uri is Parcelable, so the value survives activity
    // recreation while the camera app is in front.
    var photoUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    // 相册选择器
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            // A null Uri means the picker was closed without a choice, so nothing is uploaded.
            viewModel.uploadAvatar(context, uri)
        }
    }

    // 相机拍照
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success && photoUri != null) {
            // The upload runs only when the camera reports success and a target Uri was stored.
            // photoUri is a delegated var, so Kotlin cannot smart-cast it after the null check;
            // the !! relies on that check just above.
            viewModel.uploadAvatar(context, photoUri!!)
        }
    }

    // Back pops this screen and returns to the previous destination.
    Scaffold(
        topBar = { SettingTopBar("个人资料") { navController.popBackStack() } },
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
            ) {
                // Rows are matched by their label text, not by index. Only "头像" and "昵称" react to
                // taps. "名称" shows a value and an arrow but does nothing when tapped. Any other
                // label shows just the arrow.
                ProfileSettingItems.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(64.dp)
                            .clickable {
                                // A tap on the avatar row opens the source sheet. A tap on the
                                // nickname row first refreshes the dialog's draft and then opens
                                // it.
                                when (item.label) {
                                    "头像" -> showBottomSheet.value = true
                                    "昵称" -> {
                                        tempNickname.value = viewModel.nickname
                                        showNicknameDialog.value = true
                                    }
                                }
                            }
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = item.label,
                            modifier = Modifier.padding(end = 16.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp
                        )
                        Spacer(Modifier.weight(1f))
                        // The trailing content is chosen by the same label text as the click
                        // handling above, so renaming a label in ProfileSettingItems silently
                        // drops both the tap action and the value shown.
                        when (item.label) {
                            "头像" -> {
                                // The 32 dp box is clipped to a circle, so the image, spinner and
                                // placeholder are all drawn inside a round avatar.
                                Box(
                                    modifier = Modifier
                                        .size(32.dp)
                                        .clip(CircleShape)
                                        .background(MaterialTheme.colorScheme.surfaceVariant),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Priority order is upload in progress, then a known avatar
                                    // URL, then the placeholder. While an upload runs, the
                                    // previous avatar is hidden behind the spinner.
                                    if (viewModel.isUpdatingAvatar) {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(8.dp),
                                            strokeWidth = 2.dp,
                                            color = brandGreen
                                        )
                                    } else if (viewModel.avatarUrl != null) {
                                        // matchParentSize fills the 32 dp box, and Crop scales the
                                        // image to cover it, so non-square photos are trimmed
                                        // rather than letterboxed.
                                        AsyncImage(
                                            model = viewModel.avatarUrl,
                                            contentDescription = null,
                                            modifier = Modifier.matchParentSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                    } else {
                                        // Shown whenever no avatar URL is known and no upload is
                                        // running.
                                        Text("🦆", fontSize = 16.sp)
                                    }
                                }
                            }

                            "昵称" -> {
                                // Displays the view model's nickname, not tempNickname, so text
                                // typed in the dialog appears here only after the view model's
                                // value changes.
                                Text(
                                    text = viewModel.nickname,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 14.sp
                                )
                            }

                            "名称" -> {
                                // The name row is read-only here; its tap does nothing.
                                Text(
                                    text = viewModel.name,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 14.sp
                                )
                            }

                            else -> {
                                // Default case
                            }
                        }
                        Spacer(Modifier.width(4.dp))
                        // Every profile row gets the arrow, including the non-tappable name row.
                        Icon(
                            painterResource(R.drawable.icon_gray_arrow_right),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = MaterialTheme.colorScheme.outline
                        )
                    }

                    // Same between-rows divider rule as the main screen: no divider after the last
                    // entry.
                    if (index < ProfileSettingItems.size - 1) HorizontalDivider(
                        Modifier.padding(start = 16.dp), thickness = 0.5.dp
                    )
                }
            }
        }

        // The sheet is composed inside the Scaffold content, so it appears only while its flag is
        // true and is removed when dismissed.
        if (showBottomSheet.value) {
            ModalBottomSheet(
                onDismissRequest = { showBottomSheet.value = false },
                containerColor = MaterialTheme.colorScheme.surface
            ) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)) {
                    Text(
                        "更改头像",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                    
                    // 拍照
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable {
                            // The sheet is hidden before the camera opens, so it is already gone
                            // when the screen returns.
                            showBottomSheet.value = false
                            // A fresh content Uri is created for each photo. It must be stored in
                            // photoUri before the launch, because the result callback uploads from
                            // photoUri rather than from anything the camera returns.
                            val uri = createImageUri(context)
                            photoUri = uri
                            // The camera app writes the picture into the file behind this Uri. The
                            // callback then gets true or false.
                            takePicture.launch(uri)
                        }.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(painterResource(R.drawable.ic_camera), contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(16.dp))
                        Text("从相机拍照", fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurface)
                    }

                    // 从相册选择
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable {
                            // The sheet is closed first, mirroring the camera branch.
                            showBottomSheet.value = false
                            // ImageOnly limits the system picker to images, so videos cannot reach
                            // uploadAvatar.
                            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        }.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(painterResource(R.drawable.gpt_icon), contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(20.dp))
                        Spacer(Modifier.width(16.dp))
                        Text("从相册选择", fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurface)
                    }
                    
                    Spacer(Modifier.height(32.dp))
                }
            }
        }

        // The dialog edits tempNickname; the view model is not touched until confirm.
        if (showNicknameDialog.value) {
            AlertDialog(
                onDismissRequest = { showNicknameDialog.value = false },
                confirmButton = {
                    Text(
                        text = "确定",
                        modifier = Modifier
                            .padding(12.dp)
                            .clickable(onClick = {
                                if (tempNickname.value.isNotEmpty()) {
                                    // An empty draft makes confirm a no-op with no message. A
                                    // whitespace-only draft is not empty, so it is sent. The
                                    // dialog closes only from updateNickname's callback, so it
                                    // stays open until the view model invokes that callback.
                                    viewModel.updateNickname(tempNickname.value) { showNicknameDialog.value = false }
                                }
                            }),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 12.sp
                    )
                },
                dismissButton = {
                    Text(
                        text = "取消",
                        modifier = Modifier
                            .padding(12.dp)
                            .clickable(onClick = {
                                showNicknameDialog.value = false
                            }),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                },
                title = {
                    Text(
                        text = "更改昵称",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                },
                text = {
                    OutlinedTextField(
                        value = tempNickname.value,
                        onValueChange = { tempNickname.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp
                        ),
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = MaterialTheme.colorScheme.onSurface,
                            unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                            focusedContainerColor = MaterialTheme.colorScheme.surface,
                            unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                            focusedBorderColor = MaterialTheme.colorScheme.primary,
                            unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                            cursorColor = brandGreen,
                            focusedLabelColor = MaterialTheme.colorScheme.primary,
                            unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            selectionColors = TextSelectionColors(
                                brandGreen, brandGreen.copy(
                                    alpha = 0.4f
                                )
                            )
                        )
                    )
                }
            )
        }
    }
}

// ==========================================
// 3. 账号安全页面
// ==========================================
@Composable
fun AccountSecurityScreen(navController: NavHostController, viewModel: SettingViewModel) {
    // Back pops to the main settings screen.
    Scaffold(
        topBar = { SettingTopBar("账号安全") { navController.popBackStack() } },
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize(),
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            ) {
                // Each row navigates to item.route when one is set; a row whose route is null is
                // tappable but goes nowhere.
                AccountSecurityItems.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clickable { item.route?.let { navController.navigate(it.route) } }
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = item.label,
                            modifier = Modifier.padding(end = 16.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp
                        )
                        Spacer(Modifier.weight(1f))
                        // Trailing content is picked by label. "手机号" shows the formatted phone and
                        // an arrow. "注销" shows a fixed warning and an arrow. "设置密码" and any
                        // unlisted label show nothing, not even an arrow.
                        when (item.label) {
                            "手机号" -> {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The raw viewModel.phone is passed through
                                    // AppUtils.formatPhoneNumber before display; this screen never
                                    // shows it unformatted.
                                    Text(
                                        AppUtils.formatPhoneNumber(viewModel.phone),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 14.sp
                                    )
                                    Spacer(Modifier.width(4.dp))
                                    Icon(
                                        painterResource(R.drawable.icon_gray_arrow_right),
                                        contentDescription = null,
                                        modifier = Modifier.size(14.dp),
                                        tint = MaterialTheme.colorScheme.outline
                                    )
                                }
                            }

                            "注销" -> {
                                Text(
                                    "不可恢复",
                                    modifier = Modifier.padding(end = 4.dp),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 14.sp
                                )
                                Icon(
                                    painterResource(R.drawable.icon_gray_arrow_right),
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = MaterialTheme.colorScheme.outline
                                )
                            }

                            "设置密码" -> {}
                        }
                    }
                    // A divider is drawn between rows only, never after the last.
                    if (index < AccountSecurityItems.size - 1) HorizontalDivider(
                        Modifier.padding(start = 16.dp), thickness = 0.5.dp
                    )
                }
            }
        }
    }
}

// ==========================================
// 4. 设置密码页面
// ==========================================
@Composable
fun SetPasswordScreen(navController: NavHostController, viewModel: SettingViewModel) {
    // The three field values live only in this composable, so they are discarded once the
    // destination is popped. They reach the view model only when Save is tapped.
    val otp = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    // There are separate visibility flags for the password and confirmation fields, so revealing
    // one does not reveal the other.
    val isPasswordVisible = remember { mutableStateOf(false) }
    val isConfirmPasswordVisible = remember { mutableStateOf(false) }

    Scaffold(
        topBar = { SettingTopBar("设置密码") { navController.popBackStack() } },
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize(),
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            ) {
                // The list index decides which state, placeholder and trailing control a row uses.
                // Index 0 is the OTP, 1 the new password, and anything from 2 up the confirmation.
                // A fourth entry would therefore share confirmPassword's state.
                setPasswordFields.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clickable { },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label column is fixed at 70 dp so the three fields line up. The
                        // divider's 86 dp start inset is 70 dp plus 16 dp.
                        Text(
                            text = item.label,
                            modifier = Modifier
                                .width(70.dp)
                                .padding(end = 12.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp
                        )

                        // The row binds directly to one of the screen's MutableStates, so typing
                        // writes straight into otp, password or confirmPassword.
                        val state = when (index) {
                            0 -> otp
                            1 -> password
                            else -> confirmPassword
                        }

                        // The 8 to 20 character letter-and-digit rule appears only as placeholder
                        // text. Nothing in this screen checks it, and all three values go to
                        // updatePassword as typed.
                        val placeholderText = when (index) {
                            0 -> "请输入短信验证码"
                            1 -> "请输入 8-20位 字母和数字组合"
                            else -> "再次确认密码"
                        }
                        // The OTP row gets its own remembered flag that nothing toggles. Its
                        // trailing slot holds the send-code control instead of an eye toggle, and
                        // it is never masked.
                        val isVisible = when (index) {
                            1 -> isPasswordVisible
                            2 -> isConfirmPasswordVisible
                            else -> remember { mutableStateOf(false) }
                        }

                        // Each field is single-line and fills the rest of the row. Transparent
                        // indicator colours hide the underline, so the row looks like part of the
                        // card.
                        TextField(
                            value = state.value,
                            onValueChange = { state.value = it },
                            placeholder = {
                                Text(
                                    placeholderText,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            },
                            leadingIcon = null,
                            trailingIcon = if (index == 0) {
                                {
                                    // This stays clickable during the countdown. Only the text
                                    // colour changes while `countdown > 0`, so any repeat-send
                                    // guard must live in startCountdown.
                                    Box(
                                        modifier = Modifier
                                            .clickable { viewModel.startCountdown() }
                                            .padding(horizontal = 4.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Both the button text and the countdown come from the
                                        // view model. Only the colour switches to the muted
                                        // variant while countdown is above zero.
                                        Text(
                                            text = viewModel.otpButtonText,
                                            color = if (viewModel.countdown > 0) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary,
                                            fontSize = 14.sp
                                        )
                                    }
                                }
                            } else {
                                {
                                    // The flag is read once so the toggle's checked state and its
                                    // icon cannot disagree within a frame.
                                    val visible = isVisible.value
                                    // Toggling writes to whichever flag this row was given:
                                    // isPasswordVisible for index 1, isConfirmPasswordVisible for
                                    // index 2.
                                    IconToggleButton(
                                        checked = visible,
                                        onCheckedChange = { isVisible.value = it },
                                        modifier = Modifier.padding(4.dp)
                                    ) {
                                        // The open-eye icon means the text is currently shown in
                                        // plain form.
                                        Icon(
                                            imageVector = if (visible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                            contentDescription = null,
                                            tint = MaterialTheme.colorScheme.outline
                                        )
                                    }
                                }
                            },
                            singleLine = true,
                            visualTransformation = if ((index == 1 || index == 2) && !isVisible.value) {
                                // Masking applies only to the two password rows while their flag
                                // is false. For example, index 1 with isPasswordVisible false is
                                // masked, and index 0 never is.
                                androidx.compose.ui.text.input.PasswordVisualTransformation()
                            } else {
                                VisualTransformation.None
                            },
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = MaterialTheme.colorScheme.surface,
                                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                cursorColor = brandGreen,
                                focusedTextColor = MaterialTheme.colorScheme.onSurface,
                                unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                                focusedLeadingIconColor = Color.Unspecified,
                                unfocusedLeadingIconColor = Color.Unspecified,
                                selectionColors = TextSelectionColors(
                                    brandGreen, brandGreen.copy(alpha = 0.4f)
                                )
                            ),
                            modifier = Modifier.weight(1f).fillMaxHeight()
                        )
                    }
                    // A divider goes between the three rows, and its 86 dp inset starts it past
                    // the fixed label column.
                    if (index < setPasswordFields.size - 1) HorizontalDivider(
                        Modifier.padding(start = 86.dp), thickness = 0.5.dp
                    )
                }
            }
            Spacer(Modifier.height(32.dp))
            // Save sends OTP, password and confirmation exactly as typed. This screen does no
            // matching or length check, and the screen is popped only if updatePassword invokes
            // its callback.
            Button(
                onClick = {
                    viewModel.updatePassword(otp.value, password.value, confirmPassword.value) {
                        navController.popBackStack()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .align(Alignment.CenterHorizontally)
                    .height(48.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
            ) { Text("保存", fontSize = 15.sp) }
        }
    }
}

// ==========================================
// 5. 用户协议页面
// ==========================================
@Composable
fun UserProtocolScreen(navController: NavHostController, viewModel: SettingViewModel) {
    // Controls the consent-revocation dialog.
    val showRevokeDialog = remember { mutableStateOf(false) }
    Scaffold(
        topBar = { SettingTopBar("用户协议") { navController.popBackStack() } },
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The card lists the protocol links from LinkItems. Each row only calls
            // AppUtils.getLastProtocol and does not navigate within this graph.
            Card(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            ) {
                // The row index gives the protocol type: 1 user agreement, 2 privacy terms.
                LinkItems.forEachIndexed { index, item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clickable { AppUtils.getLastProtocol(index + 1) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label is padded on the row itself here, unlike SettingItemRow, which
                        // pads the whole row horizontally.
                        Text(
                            item.label,
                            modifier = Modifier.padding(start = 16.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp
                        )
                        Spacer(Modifier.weight(1f))
                        Icon(
                            painterResource(R.drawable.icon_gray_arrow_right),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .size(14.dp),
                            tint = MaterialTheme.colorScheme.outline
                        )
                    }
                    // A divider appears between link rows only.
                    if (index < LinkItems.size - 1) HorizontalDivider(
                        Modifier.padding(start = 16.dp), thickness = 0.5.dp
                    )
                }
            }
            Spacer(Modifier.height(32.dp))
            // The button only raises the confirmation flag; revocation happens in the dialog's
            // onConfirm.
            Button(
                onClick = { showRevokeDialog.value = true },
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
            ) { Text("撤销已同意协议", color = MaterialTheme.colorScheme.primary, fontSize = 15.sp) }
        }

        // Revocation confirms through the shared ConfirmDialog with custom button texts.
        if (showRevokeDialog.value) {
            // On confirm, the privacy-disagree flag is stored first, then logout runs, then every
            // activity is finished through ActivityUtils. Unlike the main screen's logout, nothing
            // navigates back; the whole activity stack is closed.
            ConfirmDialog(
                title = "撤销同意协议提示", message = "我们深知个人信息安全与隐私保护非常重要，并根据相关法律法规制定了《用户服务协议》和《隐私条款》声明了我们是如何收集、处理使用个人信息以及如何保护您的隐私。如果您选择撤回同意授权，您的当前账号将会自动退出，您需要再次同意隐私政策后使用合肥充电APP。",
                cancelText = "取消",
                confirmText = "撤回同意",
                onDismiss = { showRevokeDialog.value = false },
                onConfirm = {
                    showRevokeDialog.value = false
                    CacheUtil.setPrivacyDisagree()
                    viewModel.logout()
                    ActivityUtils.finishAllActivities()
                }
            )
        }
    }
}

// ==========================================
// 6. 关于我们页面
// ==========================================
@Composable
fun AboutUsScreen(navController: NavHostController) {
    // The body is the prebuilt lambda SettingScreenContents.aboutUsContent. It must have
    // Scaffold's (PaddingValues) -> Unit content type and is responsible for applying that padding
    // itself.
    Scaffold(
        topBar = { SettingTopBar("关于我们") { navController.popBackStack() } },
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        content = SettingScreenContents.aboutUsContent
    )
}

// ==========================================
// UI 组件
// ==========================================
@Composable
fun SettingTopBar(title: String, onBack: () -> Unit) {
    // background comes before statusBarsPadding, so the surface colour also fills the status bar
    // area. height(44.dp) comes after the padding, so the bar's total height is the status bar
    // inset plus 44 dp.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .statusBarsPadding()
            .fillMaxWidth()
            .height(44.dp)
    ) {
        // The back action is whatever the caller passes: onBack on the main screen and
        // popBackStack elsewhere.
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp)
        ) {
            // The 12 dp icon sits inside IconButton's larger touch target, so the tappable area is
            // much bigger than the glyph.
            Icon(
                painterResource(R.drawable.icon_ic_navi_return),
                tint = MaterialTheme.colorScheme.onSurface,
                contentDescription = null,
                modifier = Modifier.size(12.dp)
            )
        }
        // The title is centred on the whole bar, not on the space left of the back button.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Generic row used by the main settings card. The value defaults to empty, the arrow defaults to
 * shown, and onClick defaults to a no-op.
 */
@Composable
fun SettingItemRow(
    label: String, value: String = "", showArrow: Boolean = true, onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(end = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp
        )
        Spacer(Modifier.weight(1f))
        // An empty value skips the Text entirely, so its 8 dp end padding disappears too and the
        // arrow sits right after the spacer.
        if (value.isNotEmpty()) {
            Text(
                text = value,
                modifier = Modifier.padding(end = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp
            )
        }
        // When showArrow is false, nothing is drawn after the value; the Spacer's weight still
        // pushes the value to the end.
        if (showArrow) Icon(
            painter = androidx.compose.ui.res.painterResource(R.drawable.icon_gray_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.outline
        )
    }
}

/**
 * 相机拍照的输出文件，位于 cacheDir
 */
fun createImageUri(context: Context): Uri {
    // The millisecond timestamp gives each capture its own file name under cacheDir. The file
    // itself is not created here; the camera app writes it through the content Uri, and nothing in
    // this code deletes old photos.
    val file = File(context.cacheDir, "camera_photo_${System.currentTimeMillis()}.jpg")

    // The authority is the package name plus ".fileprovider". FileProvider.getUriForFile throws
    // IllegalArgumentException if no provider with that authority covers cacheDir, so the manifest
    // declaration must match this string.
    return FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file
    )
}
