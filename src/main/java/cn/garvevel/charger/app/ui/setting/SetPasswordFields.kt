/*
 * Renders a grouped form of three inputs: a numeric one-time code field with a fetch button, a
 * password field and a confirm-password field. Every text and visibility value lives in
 * MutableState objects owned by the caller, so each keystroke or eye-button tap writes straight
 * back to the caller's state, and the caller reads those values when it submits. The fetch
 * button's label and enabled flag come from viewModel.countdown, and tapping it calls
 * viewModel.startCountdown(). Nothing here validates the inputs or compares the two passwords, so
 * any such checks must happen in the caller.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * 设置密码分组输入框（验证码 / 密码 / 确认密码），使用 Column + HorizontalDivider 实现分组。
 */
@Composable
fun ColumnScope.SetPasswordFields(
    otp: MutableState<String>,
    viewModel: SettingViewModel,
    password: MutableState<String>,
    isPasswordVisible: MutableState<Boolean>,
    confirmPassword: MutableState<String>,
    isConfirmPasswordVisible: MutableState<Boolean>,
) {
    // The inner Column adds 8dp of vertical padding around the group. Each field sets its focused
    // and unfocused borders to transparent, so the inset dividers are the only visual separation
    // between the three inputs.
    Column(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 验证码输入框（带获取按钮）
        OutlinedTextField(
            value = otp.value,
            onValueChange = { otp.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("验证码") },
            trailingIcon = {
                TextButton(
                    onClick = {
                        viewModel.startCountdown()
                    },
                    enabled = viewModel.countdown == 0
                ) {
                    // The label and the button's enabled flag both read countdown. Above zero
                    // shows the countdown and disables the button, and only exactly zero
                    // re-enables it. A negative value shows the fetch label but keeps the button
                    // disabled.
                    if (viewModel.countdown > 0) {
                        // The number is read again on each recomposition, so with countdown at 45
                        // this shows 45秒后重试. The text changes only when something triggers a
                        // recomposition that re-reads countdown.
                        Text("${viewModel.countdown}秒后重试", style = MaterialTheme.typography.bodyMedium)
                    } else {
                        Text("获取验证码", style = MaterialTheme.typography.bodyMedium)
                    }
                }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
            )
        )
        // The divider has zero vertical padding, so the fields sit directly against it. The 16dp
        // horizontal inset keeps it from running edge to edge across the full-width fields.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 0.dp, horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outline,
        )
        // 密码输入框（带显示/隐藏按钮）
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("密码（8-32位，包含字母）") },
            trailingIcon = {
                IconButton(onClick = { isPasswordVisible.value = !isPasswordVisible.value }) {
                    // The icon and description show the action a tap will perform, not the current
                    // state. For example, when isPasswordVisible is true the icon is VisibilityOff
                    // with 隐藏密码, and a tap sets the value to false so the field is masked again.
                    Icon(
                        imageVector = if (isPasswordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (isPasswordVisible.value) "隐藏密码" else "显示密码"
                    )
                }
            },
            visualTransformation = if (isPasswordVisible.value)
                VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
            )
        )
        // This repeats the first divider's inset and colour, so both gaps in the group look
        // identical.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 0.dp, horizontal = 16.dp),
            color = MaterialTheme.colorScheme.outline,
        )
        // 确认密码输入框（带显示/隐藏按钮）
        OutlinedTextField(
            value = confirmPassword.value,
            onValueChange = { confirmPassword.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("确认密码") },
            trailingIcon = {
                IconButton(onClick = { isConfirmPasswordVisible.value = !isConfirmPasswordVisible.value }) {
                    // The confirm field reads its own isConfirmPasswordVisible state, so revealing
                    // one password leaves the other masked. The icon follows the same inverted
                    // action logic as the password field above.
                    Icon(
                        imageVector = if (isConfirmPasswordVisible.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (isConfirmPasswordVisible.value) "隐藏密码" else "显示密码"
                    )
                }
            },
            visualTransformation = if (isConfirmPasswordVisible.value)
                VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
            )
        )
    }
}
