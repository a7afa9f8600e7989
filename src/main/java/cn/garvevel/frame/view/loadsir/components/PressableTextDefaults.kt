package cn.garvevel.frame.view.loadsir.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Holds one shared lambda instance, and its Boolean argument is ignored.
 */
internal object PressableTextDefaults {
  // Shared composable lambda; it only reads the transparent color and emits nothing
  val transparentLambda: @Composable (Boolean) -> Unit = { _ ->
    Color.Transparent
  }
}
