package com.talsania.characters.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.talsania.characters.data.ChatMessage

/** Renders the chat message at the given index as a bubble. */
class ChatItemContent(private val items: List<ChatMessage>) {
    /**
     * Looks up by index in the captured list, so the list must match the count given to the lazy
     * list.
     */
    val content: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
        val message = items[index]
        ChatBubble(message.content, message.role)
    }
}
