/*
 * Collects a new password twice and, when both entries match, sends it through model.resetPassword
 * together with the phone number and code passed in by the caller. Success comes back as
 * model.resetPasswordSuccess; a LaunchedEffect watches that flag, resets it and turns it into
 * onResetSuccess. The layout stacks a header image under a back button and title, with a rounded
 * surface holding the two fields. A null model still draws the screen, but the confirm button then
 * sends nothing.
 */
package cn.garvevel.charger.app.login.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.garvevel.charger.R
import cn.garvevel.charger.app.login.LoginViewModel
import cn.garvevel.charger.data.model.ReqUpdatePassword
import cn.garvevel.frame.base.observeSafeAsState
import cn.garvevel.frame.base.requireViewModel
import cn.garvevel.frame.ext.view.tl
import cn.garvevel.frame.theme.brandGreen

/**
 * Last step of the forgot-password flow: a new password and its confirmation are sent with the
 * phone and the SMS code checked on the previous screen.
 */
@Composable
fun ResetPasswordScreen(
    phone: String,
    code: String,
    onBack: () -> Unit,
    onResetSuccess: () -> Unit,
    model: LoginViewModel? = requireViewModel()
) {
    // These four states are owned here and passed down as MutableState, so the fields and their
    // icons write straight into them. remember keeps them across recompositions.
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val isPasswordVisible = remember { mutableStateOf(false) }
    val isConfirmPasswordVisible = remember { mutableStateOf(false) }
    // Read through by, so each change to the flag recomposes the screen. As the effect key, it
    // also restarts the LaunchedEffect below with the new value.
    val resetPasswordSuccess by model?.resetPasswordSuccess.observeSafeAsState(false)

    // The flag is cleared so a later reset in the same activity reports again.
    LaunchedEffect(resetPasswordSuccess) {
        // Trace: the flag turns true, and the effect clears it and calls onResetSuccess. Clearing
        // it changes the key back to false, so the effect restarts and the if skips.
        // onResetSuccess therefore runs once per success.
        if (resetPasswordSuccess) {
            model?.resetPasswordSuccess?.value = false
            onResetSuccess()
        }
    }

    // Box draws its children in order, so the image sits behind the column.
    Box(modifier = Modifier.fillMaxSize()) {
        // FillBounds stretches the image to the full width and 30% of the height, ignoring its
        // aspect ratio. The header below takes only 22%, so the surface's rounded top overlaps the
        // lower part of the image.
        Image(
            painter = painterResource(R.drawable.bg_login_top),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.3f),
            contentScale = ContentScale.FillBounds
        )
        Column(modifier = Modifier.fillMaxSize()) {
            // statusBarsPadding keeps the back button and title below the status bar inside that
            // 22% band.
            Column(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.22f).statusBarsPadding()) {
                IconButton(onClick = onBack) {
                    Icon(Icons.Default.ArrowBackIosNew, contentDescription = "返回", tint = Color.LightGray)
                }
                Text(
                    "重置密码",
                    modifier = Modifier.padding(horizontal = 30.dp),
                    color = Color.Black,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // fillMaxSize here fills the height left under the header.
            Surface(
                modifier = Modifier.fillMaxSize(),
                shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(30.dp)) {
                    // The icon gets the same visibility state that this field reads for masking.
                    PasswordField(password, isPasswordVisible, "请输入新密码") {
                        LoginPasswordVisibilityIcon(isPasswordVisible, password)
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    PasswordField(confirmPassword, isConfirmPasswordVisible, "请再次输入新密码") {
                        // ConfirmPasswordFieldRow is built and then invoked inside the slot. It is
                        // bound to the confirm field's own visibility state, so each field masks
                        // separately.
                        ConfirmPasswordFieldRow(isConfirmPasswordVisible, confirmPassword)()
                    }
                    Spacer(modifier = Modifier.height(30.dp))
                    // enabled requires both fields to be non-empty, so the comparison only ever
                    // sees typed values. It is exact string equality, so "abc" and "abc " count as
                    // different and show the mismatch message.
                    Button(
                        onClick = {
                            if (password.value != confirmPassword.value) {
                                "两次输入的密码不一致".tl()
                            } else {
                                // The arguments go in the order password, phone, code. With a null
                                // model the tap does nothing.
                                model?.resetPassword(ReqUpdatePassword(password.value, phone, code))
                            }
                        },
                        modifier = Modifier.height(56.dp).fillMaxWidth(),
                        enabled = password.value.isNotEmpty() && confirmPassword.value.isNotEmpty(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = brandGreen)
                    ) {
                        Text("确定", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * A stateless text field over the caller's state: each edit writes to value. While isVisible is
 * false, PasswordVisualTransformation shows a mask character for each typed one without changing
 * the stored text.
 */
@Composable
private fun PasswordField(
    value: MutableState<String>,
    isVisible: MutableState<Boolean>,
    hint: String,
    trailingIcon: @Composable () -> Unit
) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent
        ),
        singleLine = true,
        visualTransformation = if (isVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
        placeholder = { Text(hint) },
        trailingIcon = trailingIcon
    )
}
