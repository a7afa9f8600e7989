/*
 * Collects a Boolean flow and turns each emitted value into a loading-indicator call on the given
 * fragment.
 */
package cn.garvevel.frame.base

import kotlinx.coroutines.flow.FlowCollector

internal class BaseDialogFragmentLoading(
    private val fragment: BaseDialogFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Repeated equal values repeat the show or hide call.
        if (value) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }
    }
}
