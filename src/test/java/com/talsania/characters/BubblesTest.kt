/*
 * Serves a chat reply holding text plus a markdown image, and serves the image itself, from one
 * MockWebServer. Each test goes through chatWithCatReply, which launches the app, sends a message,
 * waits for both the text and the decoded image, and then runs the checks. The checks cover
 * copying text to the clipboard, the share chooser, the full-screen image dialog, and copying the
 * image as a content URI. NATIVE graphics mode makes Robolectric encode and decode real bitmap
 * pixels.
 */
package com.talsania.characters

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talsania.characters.data.AppConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream

/** An AI reply with text and a markdown image, and the copy/share/view actions on the bubbles. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BubblesTest : AppTest() {
    private val server = MockWebServer()
    /**
     * The reply embeds this URL, so the app loads the image from the same mock server.
     */
    private val imageUrl get() = server.url("/cat.png").toString()
    /**
     * The first item of the primary clip, or null when nothing has been copied.
     */
    private fun clip() = context.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)
    // Tree order: user bubble, image in the AI bubble, AI text; a clicked one reads "Copied".
    private val copyButtons get() = rule.onAllNodesWithText("Copy")

    @After
    fun stopServer() = server.shutdown()

    /** Sends "draw a cat" to Terminator, whose server answers with text and a wide, short PNG. */
    private fun chatWithCatReply(block: () -> Unit) {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The markdown image is part of the content string, and usage adds up as 10 + 5 = 15.
        val reply = """{"choices":[{"message":{"role":"assistant","content":"Here is your cat ![cat]($imageUrl)"}}],""" +
            """"usage":{"prompt_tokens":10,"completion_tokens":5,"total_tokens":15}}"""
        server.dispatcher = object : Dispatcher() {
            // Requests are matched on method and path; anything else gets a 404.
            override fun dispatch(request: RecordedRequest) = when ("${request.method} ${request.path}") {
                "POST /v1/chat/completions" -> MockResponse().setBody(reply)
                "GET /cat.png" -> MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
                else -> MockResponse().setResponseCode(404)
            }
        }
        // use closes the scenario once the block has run.
        launch(AppConfig(apiKey = "test-key", baseUrl = server.url("/v1/chat/completions").toString())).use {
            openCharacter("Terminator")
            send("draw a cat")
            waitForText("Here is your cat")
            // The image has no height until coil has decoded it.
            rule.waitUntil(10_000) {
                runCatching { rule.onNodeWithContentDescription("Generated image").assertIsDisplayed() }.isSuccess
            }
            block()
        }
    }

    @Test
    fun replyShowsTextAndImageAndItsTextCanBeCopiedAndShared() = chatWithCatReply {
        // The markdown source must be rendered, not printed as text.
        rule.onNodeWithText("![", substring = true).assertDoesNotExist()

        // Index 0 is the user's own bubble.
        copyButtons[0].performClick()
        assertEquals("draw a cat", clip()?.text)
        copyButtons[1].performClick() // the AI text: the user's button now reads "Copied"
        assertEquals("Here is your cat", clip()?.text)
        // Both clicked buttons keep reading "Copied", so two nodes show it.
        rule.onAllNodesWithText("Copied").assertCountEquals(2)

        rule.onNodeWithText("Share").performClick()
        // Robolectric records activities started on the application, and nextStartedActivity takes
        // the most recent one.
        val chooser = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The wrapped ACTION_SEND intent carries only the text, without the image markdown.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Here is your cat", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun imageOpensFullScreenAndBothCopyButtonsCopyIt() = chatWithCatReply {
        val images = rule.onAllNodesWithContentDescription("Generated image")
        images[0].performClick()
        // The full-screen dialog adds a second node with the same description.
        images.assertCountEquals(2)
        // The dialog's Copy button puts the image URL on the clipboard as plain text.
        rule.onNode(hasText("Copy") and hasAnyAncestor(isDialog())).performClick()
        assertEquals(imageUrl, clip()?.text)
        images[1].performClick() // tapping the full-screen image closes it
        images.assertCountEquals(1)

        // Index 1 is the image's button in the AI bubble; unlike the dialog's button, it copies a
        // saved file instead of the URL.
        copyButtons[1].performClick()
        // The file is saved on a background thread, which posts the result to the main looper.
        rule.waitUntil(10_000) {
            // Each poll runs whatever the background thread has posted to the main looper.
            ShadowLooper.idleMainLooper()
            rule.onAllNodesWithText("Copied").fetchSemanticsNodes().isNotEmpty()
        }
        val uri = clip()?.uri
        assertEquals("content", uri?.scheme)
        // The URI must come from the app's FileProvider authority.
        assertEquals("com.talsania.characters.fileprovider", uri?.authority)
    }
}
