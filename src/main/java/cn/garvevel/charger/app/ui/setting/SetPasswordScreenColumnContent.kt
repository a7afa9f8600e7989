/*
 * Renders the stacked inputs of the set-password form: a verification-code field, a password field
 * and a confirmation field, separated by thin outline-colored dividers. Each field reads its text
 * from a MutableState owned by the caller and writes every edit straight back, so the caller
 * always holds the current input and recomposition follows. The two visibility flags decide
 * whether each password field is masked and are also passed to that field's trailing-icon
 * composable. The view model is passed only to the code field's trailing icon. Borders are
 * transparent whether focused or not, so the dividers are the only visible separation between
 * fields.
 */
package cn.garvevel.charger.app.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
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
 * Implements the composable ColumnScope function type, so an instance can stand in wherever column
 * content is expected. All six constructor values are state holders or collaborators supplied by
 * the caller and shared with it; none is created here. Nothing compares password with
 * confirmPassword in this class.
 */
internal class SetPasswordScreenColumnContent(
    private val otp: MutableState<String>,
    private val viewModel: SettingViewModel,
    private val password: MutableState<String>,
    private val isPasswordVisible: MutableState<Boolean>,
    private val confirmPassword: MutableState<String>,
    private val isConfirmPasswordVisible: MutableState<Boolean>,
) : @Composable ColumnScope.() -> Unit {
  @Composable
  override fun invoke(columnScope: ColumnScope) {
    // The received ColumnScope is not used; the fields go into a new Column with 8 dp vertical
    // padding and no horizontal padding, stacked from the top and aligned to the start edge.
    // KeyboardType.Number on the code field only requests a numeric soft keyboard and does not
    // filter typed characters.
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
      // OTP field
      OutlinedTextField(
          value = otp.value,
          onValueChange = { otp.value = it },
          modifier = Modifier.fillMaxWidth(),
          placeholder = { Text(text = "验证码") },
          trailingIcon = { OtpTrailingIcon(viewModel) },
          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
          singleLine = true,
          colors =
              OutlinedTextFieldDefaults.colors(
                  focusedBorderColor = Color.Transparent,
                  unfocusedBorderColor = Color.Transparent))

      // Divider positioned between OTP and password fields
      HorizontalDivider(
          modifier = Modifier.padding(horizontal = 16.dp),
          color = MaterialTheme.colorScheme.outline)

      // Password field
      OutlinedTextField(
          value = password.value,
          onValueChange = { password.value = it },
          modifier = Modifier.fillMaxWidth(),
          placeholder = { Text(text = "密码") },
          trailingIcon = { PasswordTrailingIcon(isPasswordVisible) },
          visualTransformation =
              if (isPasswordVisible.value) VisualTransformation.None
              else PasswordVisualTransformation(),
          singleLine = true,
          colors =
              OutlinedTextFieldDefaults.colors(
                  focusedBorderColor = Color.Transparent,
                  unfocusedBorderColor = Color.Transparent))

      // Divider between password and confirm password
      HorizontalDivider(
          modifier = Modifier.padding(horizontal = 16.dp),
          color = MaterialTheme.colorScheme.outline)

      // Confirm password field
      OutlinedTextField(
          value = confirmPassword.value,
          onValueChange = { confirmPassword.value = it },
          modifier = Modifier.fillMaxWidth(),
          placeholder = { Text(text = "确认密码") },
          trailingIcon = { ConfirmPasswordTrailingIcon(isConfirmPasswordVisible) },
          visualTransformation =
              if (isConfirmPasswordVisible.value) VisualTransformation.None
              else PasswordVisualTransformation(),
          singleLine = true,
          colors =
              OutlinedTextFieldDefaults.colors(
                  focusedBorderColor = Color.Transparent,
                  unfocusedBorderColor = Color.Transparent))
    }
  }
}
