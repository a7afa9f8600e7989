/*
 * Wraps a composable body in a full-size Scaffold using the theme's background color; invoking the
 * instance passes the Scaffold's inner padding straight to the body.
 */
package cn.garvevel.frame.base

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class BaseDialogFragmentBaseContent(
    private val content: @Composable (PaddingValues) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The padding is handed over unchanged, so applying it is left to the body.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = MaterialTheme.colorScheme.background,
        ) { innerPadding ->
            content(innerPadding)
        }
    }
}
