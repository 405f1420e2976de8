package com.talsania.characters.ui

/** Maps a list index to the content type of the item at that position. */
class ChatItemsContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * Index must be valid for items; the list read is not bounds-checked here, so errors surface
     * as exceptions.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
