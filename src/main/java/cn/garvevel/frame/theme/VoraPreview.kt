package cn.garvevel.frame.theme

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * 预览注解：浅色与深色各一份
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class VoraPreview
