/*
 * Key function that returns null for every item it is given.
 */
package cn.garvevel.charger.app.ui.findStation

private object SearchResultDefaultKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
