/*
 * Maps a list index to the key computed for that item.
 */
package cn.garvevel.charger.app.ui.findStation

private class SearchResultKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int) = key(items[p1])
}
