/*
 * Builds the app's Typography. Only bodyLarge is replaced, with a normal-weight style in the
 * default font family.
 */
package cn.garvevel.frame.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

private val family = FontFamily.Default
private val normal = FontWeight.Normal
private val style = TextStyle(
    fontWeight = normal, fontFamily = family,
)

val Typography = Typography(
    bodyLarge = style

)
