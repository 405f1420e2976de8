package com.talsania.characters.ui

/** Maps a list index to the key of the item at that position. */
class ChatItemsKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * Index must be within items; an out-of-range index throws instead of returning null.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
