/*
 * Maps the palette from Color.kt onto Material 3 light and dark colour schemes. VoraTheme then
 * gives MaterialTheme the light scheme and the Typography from Type.kt. Any composable placed
 * inside VoraTheme's content lambda reads these values through MaterialTheme.colorScheme and
 * MaterialTheme.typography. A composable placed outside it gets Material's own defaults instead.
 */
package cn.garvevel.frame.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * In the dark scheme, text goes light grey on near-black backgrounds, while primary and secondary
 * keep the brand greens.
 */
private val DarkColorScheme = darkColorScheme(
    primary = BrandGreen,
    onPrimary = Color.White,
    secondary = LightGreen,
    tertiary = GradientStart,
    background = BackgroundDark,
    onBackground = TextWhite,
    surface = SurfaceDark,
    onSurface = TextWhite,
    surfaceVariant = SurfaceVariantDark,
    onSurfaceVariant = TextHint,
    outline = BorderDark,
    outlineVariant = BorderDark
)

/**
 * In the light scheme, white backgrounds and surfaces carry dark text. Muted areas use
 * HomeBackground, and outlines use the pale grey border colours.
 */
private val LightColorScheme = lightColorScheme(
    primary = BrandGreen,
    onPrimary = Color.White,
    secondary = LightGreen,
    tertiary = GradientStart,
    background = Color.White,
    onBackground = TextDark,
    surface = Color.White,
    onSurface = TextDark,
    surfaceVariant = HomeBackground,
    onSurfaceVariant = TextGray,
    outline = BorderColor,
    outlineVariant = CardDivider
)

/**
 * Wrap screen content at the root, so that every descendant resolves theme colours and text styles
 * from this provider.
 */
@Composable
fun VoraTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false, // 关闭动态色，使用自定义品牌色
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // 始终使用浅色配色
    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography,
        content = content
    )
}
