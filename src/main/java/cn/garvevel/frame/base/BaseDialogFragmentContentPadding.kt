/*
 * Stores a padding-taking composable and, when invoked, forwards the given padding to it, adding
 * no layout or state of its own.
 */
package cn.garvevel.frame.base

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal class BaseDialogFragmentContentPadding(
    private val content: @Composable (PaddingValues) -> Unit,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        content(innerPadding)
    }
}
