/*
 * Collects a String flow and shows each emitted message as a toast on the given fragment.
 */
package cn.garvevel.frame.base

import kotlinx.coroutines.flow.FlowCollector

internal class BaseDialogFragmentToast(
    private val fragment: BaseDialogFragment,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        fragment.showToast(value)
    }
}
