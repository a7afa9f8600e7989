/*
 * Bundles a status text, a primary color, two Int image values and a progress gradient brush.
 */
package cn.garvevel.charger.app.ui.home

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class OrderTheme(
    val statusText: String,
    val primaryColor: Color,
    val bgImage: Int,
    val statusImage: Int,
    val progressGradient: Brush
)
