/*
 * Serializable station tag pairing label text with fill and border colors.
 */
package cn.garvevel.charger.app.ui.components

import androidx.compose.ui.graphics.Color
import java.io.Serializable

data class StationTag(
    val text: String,
    val color: Color,
    val borderColor: Color
) : Serializable
