/*
 * Renders a chat with one character as a single Compose screen: a header with the avatar and a
 * typing or online status, an error banner that can be tapped away, a scrolling message list,
 * slash-command suggestions and an input row. ChatScreen keeps only the draft text and the list
 * scroll position. The caller owns messages, isGenerating and error, and receives the trimmed
 * draft through onSend. Each message is drawn by ChatBubble, which picks a layout by role. For
 * assistant replies, mdImageRegex splits the text into image URLs and the remaining prose, and
 * each part gets its own copy, share or fullscreen action. copyImageToClipboard downloads an image
 * on a worker thread and reports its result back on the main looper.
 */
package com.talsania.characters.ui

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil3.compose.AsyncImage
import com.talsania.characters.R
import com.talsania.characters.data.ChatMessage
import com.talsania.characters.data.Character
import com.talsania.characters.ui.theme.*

private val slashCommands = listOf(
    SlashCommand("/new", "Start new conversation"),
    SlashCommand("/ssh", "Run command on server"),
    SlashCommand("/think", "Reasoning mode"),
    SlashCommand("/connect", "Switch model"),
    SlashCommand("/about", "App info")
)

// Extract image URLs from markdown ![...](url) format
private val mdImageRegex = Regex("!\\[[^\\]]*]\\((https?://[^\\s)]+)\\)")
private fun extractImages(text: String): List<String> = mdImageRegex.findAll(text).map { it.groupValues[1] }.toList()
private fun stripImages(text: String): String = mdImageRegex.replace(text, "").trim()

/**
 * Holds no message state of its own. Whatever the caller passes in is drawn, and user actions
 * leave only through onSend, onBack and onClearError.
 */
@Composable
fun ChatScreen(
    character: Character,
    messages: List<ChatMessage>,
    isGenerating: Boolean,
    error: String?,
    onSend: (String) -> Unit,
    onBack: () -> Unit,
    onClearError: () -> Unit
) {
    // A plain remember keeps the draft across recompositions but not across a configuration change
    // such as rotation.
    var input by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    val keyboard = LocalSoftwareKeyboardController.current
    val ctx = LocalContext.current

    // Recomputed only when the draft changes. Suggestions show only while the trimmed draft starts
    // with "/" and contains no space, matched by case-insensitive prefix. "/N" yields /new, and
    // "/" alone yields all five commands. Picking a suggestion leaves "/new " in the draft, which
    // trims back to "/new", so that one entry stays listed until an argument is typed.
    val suggestions = remember(input) {
        val t = input.trim()
        if (t.startsWith("/") && !t.contains(" ")) slashCommands.filter { it.cmd.lowercase().startsWith(t.lowercase()) }
        else emptyList()
    }

    // Keying on the last message's content as well as the count re-runs the scroll when a reply
    // grows in place without a new message being added.
    LaunchedEffect(messages.size, isGenerating, messages.lastOrNull()?.content ?: "") {
        // The welcome row is item 0, so the newest message is item messages.size and the typing
        // row, while it shows, the one after it. The guard skips scrolling when there are no
        // messages yet.
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size + if (isGenerating) 1 else 0)
    }

    // Shared by the keyboard Send action and the button so both behave the same. Drafts that are
    // empty or only whitespace are ignored. After onSend the draft is cleared and the keyboard
    // hidden, and the hide is skipped when no keyboard controller is present.
    val send = {
        val text = input.trim()
        if (text.isNotEmpty()) { onSend(text); input = ""; keyboard?.hide() }
    }

    // systemBarsPadding keeps the header and input row clear of the status and navigation bars.
    Column(
        modifier = Modifier.fillMaxSize().background(bgChat).systemBarsPadding()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(bgCard).padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                // The label comes from resources so screen readers announce the back action in the
                // app's language.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = ctx.getString(R.string.chat_back), tint = textMain)
            }
            Spacer(Modifier.width(4.dp))
            // character.imageResId is used as a drawable resource and character.name as a string
            // resource id, which is why getString wraps it.
            Image(
                painter = painterResource(character.imageResId),
                contentDescription = ctx.getString(character.name),
                modifier = Modifier.size(38.dp).clip(RoundedCornerShape(50)),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(10.dp))
            Column {
                Text(ctx.getString(character.name), color = textMain, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // The status line follows isGenerating only. It reads typing in muted color while
                // a reply is pending and online in the success color otherwise.
                Text(
                    if (isGenerating) ctx.getString(R.string.chat_typing) else ctx.getString(R.string.chat_online),
                    color = if (isGenerating) textMuted else success,
                    fontSize = 12.sp
                )
            }
        }
        HorizontalDivider(thickness = 1.dp, color = border)

        // Tapping only calls onClearError. The banner goes away once the caller sets error back to
        // null.
        if (error != null) {
            // The translucent danger tint under full-strength danger text marks the banner as an
            // error without hiding the text.
            Surface(modifier = Modifier.fillMaxWidth().clickable { onClearError() }, color = danger.copy(alpha = 0.15f)) {
                Text("⚠ $error", modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = danger, fontSize = 13.sp)
            }
        }

        // weight(1f) gives the list all height left over between the header and the input area,
        // which keeps the input row pinned to the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(14.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The welcome line always sits at index 0 and shifts every message down by one. The
            // scroll effect above relies on that offset.
            item {
                val name = ctx.getString(character.name)
                val desc = ctx.getString(character.desc)
                // chat_welcome is formatted with the character's name and description and rendered
                // with the centered system style.
                ChatBubble(text = ctx.getString(R.string.chat_welcome, name, desc), role = "system")
            }
            // No item keys are given, so list items are matched by position.
            items(messages) { msg -> ChatBubble(text = msg.content, role = msg.role) }
            // Added as the last item only while generating, which is the extra index the scroll
            // effect targets.
            if (isGenerating) item { TypingIndicator() }
        }

        // The suggestion panel expands and collapses with the list, sitting between the messages
        // and the input row.
        AnimatedVisibility(
            visible = suggestions.isNotEmpty(),
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            Column(modifier = Modifier.fillMaxWidth().background(bgCard).padding(horizontal = 10.dp, vertical = 4.dp)) {
                for (cmd in suggestions) {
                    // A tap replaces the whole draft with the command plus a trailing space, ready
                    // for an argument, and does not send it.
                    Row(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                            .clickable { input = cmd.cmd + " " }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(cmd.cmd, color = accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.width(10.dp))
                        Text(cmd.shortDesc, color = textMuted, fontSize = 13.sp)
                    }
                }
            }
        }

        // imePadding lifts the input row above the on-screen keyboard when it opens.
        Row(
            modifier = Modifier.fillMaxWidth().background(bgInput).imePadding().padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // The field grows with its text up to five lines, and heightIn caps its height between
            // 42dp and 100dp.
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.weight(1f).heightIn(min = 42.dp, max = 100.dp),
                placeholder = { Text(ctx.getString(R.string.chat_input_hint), color = textMuted, fontSize = 15.sp) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { send() }),
                maxLines = 5,
                shape = RoundedCornerShape(20.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textMain,
                    unfocusedTextColor = textMain,
                    focusedContainerColor = bg,
                    unfocusedContainerColor = bg,
                    focusedBorderColor = accent,
                    unfocusedBorderColor = border
                )
            )
            Spacer(Modifier.width(8.dp))
            // Calls the same send lambda as the keyboard action, so a blank draft does nothing
            // here as well.
            FloatingActionButton(
                onClick = send,
                modifier = Modifier.size(42.dp),
                shape = RoundedCornerShape(50),
                containerColor = accent,
                contentColor = Color.White
            ) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = ctx.getString(R.string.chat_send))
            }
        }
    }
}

// Copy image: save to cache and copy as URI; on failure copy the image URL as text
private fun copyImageToClipboard(context: android.content.Context, url: String, onResult: (Boolean) -> Unit) {
    // The download runs on a new thread because Android rejects network access on the main thread.
    // Each tap starts its own thread.
    Thread {
        try {
            // decodeStream returns null for data it cannot decode. Assigning that to the non-null
            // Bitmap type throws, which lands in the catch and falls back to copying the URL.
            val bitmap: android.graphics.Bitmap = java.net.URL(url).openStream().use { android.graphics.BitmapFactory.decodeStream(it) }
            // Save to cache
            val dir = java.io.File(context.cacheDir, "images")
            // mkdirs is harmless when the folder already exists.
            dir.mkdirs()
            // The millisecond timestamp gives each copy its own PNG file. Quality 100 has no
            // effect on PNG, which is lossless.
            val file = java.io.File(dir, "img_${System.currentTimeMillis()}.png")
            java.io.FileOutputStream(file).use { out ->
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
            }
            // The authority must match a FileProvider declared for this package whose paths cover
            // cache/images. Otherwise getUriForFile throws and the URL text is copied instead.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
            // newUri is given the content resolver so the clip can carry the MIME type the
            // provider reports for the content URI.
            cm.setPrimaryClip(android.content.ClipData.newUri(context.contentResolver, "image", uri))
            // The result is posted to the main looper because the callback writes Compose state.
            // Both the image copy and the URL fallback report true, and false means even the
            // plain-text copy failed.
            android.os.Handler(android.os.Looper.getMainLooper()).post { onResult(true) }
        } catch (_: Exception) {
            try {
                val cm = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("image_url", url))
                android.os.Handler(android.os.Looper.getMainLooper()).post { onResult(true) }
            } catch (_: Exception) {
                android.os.Handler(android.os.Looper.getMainLooper()).post { onResult(false) }
            }
        }
    }.start()
}
/**
 * A role of "system" gives centered muted text and "user" a right-aligned bubble. Every other role
 * value is drawn as an assistant reply.
 */
@Composable
private fun ChatBubble(text: String, role: String) {
    // Roles are compared as exact strings, so a role written in a different case falls through to
    // the assistant layout.
    when (role) {
        "system" -> {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(text, color = textMuted, fontSize = 13.sp, modifier = Modifier.padding(8.dp))
            }
        }
        "user" -> {
            val ctx = LocalContext.current
            // The copied flag is never reset, so after one tap this bubble keeps showing the
            // copied label for as long as it stays composed.
            var copied by remember { mutableStateOf(false) }
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd) {
                // The bubble column takes 82% of the row width, and the outer TopEnd box pushes it
                // to the right edge.
                Column(modifier = Modifier.fillMaxWidth(0.82f), horizontalAlignment = Alignment.End) {
                    Text(
                        text, color = Color.White, fontSize = 15.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 4.dp, bottomStart = 16.dp))
                            .background(bubbleUser)
                            .padding(horizontal = 10.dp, vertical = 14.dp)
                    )
                    Row(
                        modifier = Modifier.padding(top = 2.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .clickable {
                                val cm = ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // Copies the message exactly as sent, including any markdown.
                                cm.setPrimaryClip(ClipData.newPlainText("msg", text))
                                copied = true
                            }
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Filled.ContentCopy, contentDescription = ctx.getString(R.string.chat_copy), modifier = Modifier.size(14.dp), tint = if (copied) success else textMuted)
                        Spacer(Modifier.width(4.dp))
                        Text(if (copied) ctx.getString(R.string.chat_copied) else ctx.getString(R.string.chat_copy), color = if (copied) success else textMuted, fontSize = 12.sp)
                    }
                }
            }
        }
        else -> {
            val ctx = LocalContext.current
            // Both values are recomputed on every recomposition of the bubble, since they are not
            // wrapped in remember.
            val images = extractImages(text)
            val textOnly = stripImages(text)
            // Holds the URL shown in the fullscreen dialog, where null means no dialog. Tapping an
            // inline image sets it.
            var selectedImage by remember { mutableStateOf<String?>(null) }
            
            // Image viewer overlay - using Dialog for fullscreen
            selectedImage?.let { url ->
                var imageCopied by remember { mutableStateOf(false) }
                // Back, a tap outside and a tap on the image all clear selectedImage, which
                // removes the dialog on the next composition.
                androidx.compose.ui.window.Dialog(
                    onDismissRequest = { selectedImage = null }
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        AsyncImage(
                            model = url,
                            contentDescription = "Generated image",
                            modifier = Modifier.fillMaxSize().clickable { selectedImage = null },
                            contentScale = ContentScale.Fit
                        )
                        // Copy button at bottom
                        Surface(
                            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 32.dp),
                            shape = RoundedCornerShape(24.dp),
                            color = bgCard
                        ) {
                            Row(
                                modifier = Modifier.clickable {
                                    val cm = ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    // Here only the URL text is copied, unlike the inline copy
                                    // button, which first tries to put the image itself on the
                                    // clipboard.
                                    cm.setPrimaryClip(ClipData.newPlainText("image_url", url))
                                    imageCopied = true
                                }.padding(horizontal = 20.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Filled.ContentCopy, contentDescription = ctx.getString(R.string.chat_copy), modifier = Modifier.size(18.dp), tint = if (imageCopied) success else textMain)
                                Spacer(Modifier.width(8.dp))
                                Text(if (imageCopied) ctx.getString(R.string.chat_copied) else ctx.getString(R.string.chat_copy), color = if (imageCopied) success else textMain, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            }
                        }
                    }
                }
            }
            
            // Render AI message
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.82f)
                        .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 16.dp, bottomStart = 4.dp))
                        .background(bubbleAI)
                        .padding(horizontal = 10.dp, vertical = 14.dp)
                ) {
                    // Text content
                    if (textOnly.isNotEmpty()) {
                        // Text is drawn first and images after it, whatever their order in the
                        // original message.
                        Text(textOnly, color = textMain, fontSize = 15.sp)
                    }
                    // Images — clickable to view fullscreen
                    images.forEach { url ->
                        Spacer(Modifier.height(8.dp))
                        // Each image gets its own copied flag, held by position in the loop. The
                        // copy row under the image sets it to whatever copyImageToClipboard
                        // reports, so a total failure leaves the plain copy label.
                        var imageCopied by remember { mutableStateOf(false) }
                        // FillWidth scales the image to the bubble width and lets its height
                        // follow the aspect ratio. A tap opens it in the dialog.
                        AsyncImage(
                            model = url,
                            contentDescription = "Generated image",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .clickable { selectedImage = url },
                            contentScale = ContentScale.FillWidth
                        )
                        // Copy button for image
                        Row(
                            modifier = Modifier.padding(top = 4.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .clickable { copyImageToClipboard(ctx, url) { imageCopied = it } }
                                .padding(horizontal = 6.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Filled.ContentCopy, contentDescription = ctx.getString(R.string.chat_copy), modifier = Modifier.size(14.dp), tint = if (imageCopied) success else textMuted)
                            Spacer(Modifier.width(4.dp))
                            Text(if (imageCopied) ctx.getString(R.string.chat_copied) else ctx.getString(R.string.chat_copy), color = if (imageCopied) success else textMuted, fontSize = 12.sp)
                        }
                    }
                    // Action buttons for text (below content, inside bubble)
                    if (textOnly.isNotEmpty()) {
                        // The copy and share actions appear only when prose remains, so a reply
                        // made only of images offers only the per-image copy buttons.
                        Spacer(Modifier.height(6.dp))
                        var copiedText by remember { mutableStateOf(false) }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Row(
                                modifier = Modifier.clip(RoundedCornerShape(6.dp))
                                    .clickable {
                                        val cm = ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                                        // Copies textOnly, so image markdown is left out of the
                                        // copied text.
                                        cm.setPrimaryClip(ClipData.newPlainText("AI", textOnly))
                                        copiedText = true
                                    }
                                    .padding(horizontal = 6.dp, vertical = 3.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Filled.ContentCopy, contentDescription = ctx.getString(R.string.chat_copy), modifier = Modifier.size(14.dp), tint = if (copiedText) success else textMuted)
                                Spacer(Modifier.width(4.dp))
                                Text(if (copiedText) ctx.getString(R.string.chat_copied) else ctx.getString(R.string.chat_copy), color = if (copiedText) success else textMuted, fontSize = 12.sp)
                            }
                            Row(
                                modifier = Modifier.clip(RoundedCornerShape(6.dp))
                                    .clickable {
                                        // Sends the reply's prose, without image markdown, as
                                        // plain text.
                                        val intent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                                            type = "text/plain"
                                            putExtra(android.content.Intent.EXTRA_TEXT, textOnly)
                                        }
                                        // createChooser makes the system show an app picker each
                                        // time, rather than reusing a default app.
                                        ctx.startActivity(android.content.Intent.createChooser(intent, ctx.getString(R.string.chat_share)))
                                    }
                                    .padding(horizontal = 6.dp, vertical = 3.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Filled.Share, contentDescription = ctx.getString(R.string.chat_share), modifier = Modifier.size(14.dp), tint = textMuted)
                                Spacer(Modifier.width(4.dp))
                                Text(ctx.getString(R.string.chat_share), color = textMuted, fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws three static dots in an assistant-styled bubble. No animation runs while it is visible.
 */
@Composable
private fun TypingIndicator() {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(bubbleAI)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Alpha rises across the dots: (i + 1) / 3 × 0.3 + 0.5 gives 0.6, 0.7 and 0.8 for i = 0, 1
        // and 2.
        repeat(3) { i ->
            Box(modifier = Modifier.size(8.dp).clip(RoundedCornerShape(50)).background(textMuted.copy(alpha = (i + 1) / 3f * 0.3f + 0.5f)))
        }
    }
}
