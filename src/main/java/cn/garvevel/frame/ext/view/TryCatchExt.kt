package cn.garvevel.frame.ext.view

/**
 * Returns null both when the block throws and when it returns null.
 */
suspend inline fun <T : Any> (suspend () -> T?).tryCatch(
    crossinline catchBlock: (Throwable) -> Unit = { it.printStackTrace() }
): T? {
    return try {
        this()
    } catch (e: Throwable) {
        catchBlock(e)
        null
    }
}
