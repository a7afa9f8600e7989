/*
 * Stateless click handler that passes a fixed findStation scheme URI to
 * AppUtils.openSchemeOperation.
 */
package cn.garvevel.charger.app.ui.findStation

import cn.garvevel.charger.util.AppUtils

internal object SearchResultOpenFindStation : () -> Unit {
    override fun invoke() {
        AppUtils.openSchemeOperation("garvevel://page/findStation")
    }
}
