/*
 * Runs the app against a MockWebServer from end to end. It checks what the chat request carries
 * (key, model, system prompt, history), how token usage splits into paid and free, that history
 * survives a restart, which message each error shows, and how the config file is written and
 * migrated. Each test enqueues replies in the order the app will ask for them.
 */
package com.talsania.characters

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talsania.characters.data.AppConfig
import com.talsania.characters.data.Characters
import com.talsania.characters.data.TokenManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.util.concurrent.TimeUnit

class ChatTest : AppTest() {
    private val server = MockWebServer()

    @After
    fun stopServer() = server.shutdown()

    /**
     * The defaults give a priced model, a key matching the header checked in takeRequest, and a
     * base URL pointing at the mock server.
     */
    private fun config(model: String = "openai/gpt-4o", apiKey: String = "test-key") =
        AppConfig(apiKey = apiKey, model = model, baseUrl = server.url("/v1/chat/completions").toString())

    /**
     * The total is prompt + completion, e.g. 20 and 5 give 25.
     */
    private fun reply(text: String, prompt: Int, completion: Int) = MockResponse().setBody(
        """{"choices":[{"message":{"role":"assistant","content":"$text"}}],""" +
            """"usage":{"prompt_tokens":$prompt,"completion_tokens":$completion,"total_tokens":${prompt + completion}}}"""
    )

    /** The request's model and its messages as role: content. */
    private fun takeRequest(): Pair<String, List<String>> {
        // Waits up to 5 seconds, and !! fails the test when no request came. Every request taken
        // must carry the test key.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("Bearer test-key", request.getHeader("Authorization"))
        val body = Gson().fromJson(request.body.readUtf8(), JsonObject::class.java)
        // Each message is flattened to "role: content" so whole conversations compare as string
        // lists.
        val messages = body.getAsJsonArray("messages").map { it.asJsonObject }
            .map { it["role"].asString + ": " + it["content"].asString }
        return body["model"].asString to messages
    }

    @Test
    fun replyShowsIsKeptPerCharacterAndCountedByModel() {
        // The assertion below requires that Characters.all[0] is the character opened as
        // Terminator.
        val prompt = "system: " + Characters.all[0].systemPrompt
        // Delaying the headers by 500 ms keeps the request pending long enough for "typing…" to be
        // seen.
        server.enqueue(reply("I'll be back.", 20, 5).setHeadersDelay(500, TimeUnit.MILLISECONDS))
        launch(config()).use {
            openCharacter("Terminator")
            send("Hello")
            waitForText("typing…")
            waitForText("I'll be back.")
            assertEquals("openai/gpt-4o" to listOf(prompt, "user: Hello"), takeRequest())
            // 20 + 5 = 25 tokens are counted as paid under "openai/gpt-4o", and nothing goes to
            // free.
            assertEquals(25L, TokenManager.getPaidTokens(context))
            assertEquals(0L, TokenManager.getFreeTokens(context))

            // Leaving and reopening the character must keep its conversation.
            rule.onNodeWithContentDescription("Back").performClick()
            openCharacter("Terminator")
            rule.onNodeWithText("Hello").assertExists()
            rule.onNodeWithText("I'll be back.").assertExists()
        }

        // After a restart the history is still there and goes with the next message; a model
        // without a price counts as free. The list scrolls to the reply below a screenful of text.
        val again = "Again\n".repeat(40).trim()
        server.enqueue(reply("Negative.", 30, 2))
        launch(config(model = "tencent/hy3")).use {
            openCharacter("Terminator")
            rule.onNodeWithText("I'll be back.").assertExists()
            send(again)
            waitForText("Negative.")
            // Passes only if the list has scrolled the reply into view.
            rule.onNodeWithText("Negative.").assertIsDisplayed()
            assertEquals("tencent/hy3" to listOf(prompt, "user: Hello", "assistant: I'll be back.", "user: $again"), takeRequest())
            assertEquals(25L, TokenManager.getPaidTokens(context))
            // Paid stays at 25 while free gets 30 + 2 = 32.
            assertEquals(32L, TokenManager.getFreeTokens(context))
        }
    }

    @Test
    fun errorsShowInTheBannerUntilTapped() {
        // The loop consumes these in order: a 429 whose JSON message is shown, a 200 with empty
        // content, and a bare 502.
        server.enqueue(MockResponse().setResponseCode(429).setBody("""{"error":{"message":"Rate limit exceeded","code":"429"}}"""))
        server.enqueue(MockResponse().setBody("""{"choices":[{"message":{"role":"assistant","content":""}}]}"""))
        server.enqueue(MockResponse().setResponseCode(502))
        launch(config()).use {
            openCharacter("Terminator")
            for (error in listOf("Rate limit exceeded", "Empty response", "HTTP 502")) {
                send("Hi")
                waitForText("⚠ $error")
                // Tapping the banner must remove it.
                rule.onNodeWithText("⚠ $error").performClick()
                rule.onNodeWithText("⚠ $error").assertDoesNotExist()
            }
        }
        // With an empty key the message is refused before any request is made.
        launch(config(apiKey = "")).use {
            openCharacter("Terminator")
            send("Hi")
            waitForText("⚠ No API key. Set it in Settings.")
        }
        // Only the three enqueued replies were ever requested.
        assertEquals(3, server.requestCount)
    }

    @Test
    fun configIsWrittenOnFirstLoadAndOpenRouterAddressIsMoved() {
        val file = File(context.filesDir, "config.json")
        // With no config saved, the first load writes a default AppConfig to config.json.
        launch().use { rule.waitForIdle() }
        assertEquals(AppConfig(), Gson().fromJson(file.readText(), AppConfig::class.java))

        // An old OpenRouter address is replaced by the default base URL on load, while the key is
        // kept.
        file.writeText("""{"apiKey":"k","baseUrl":"https://openrouter.ai/api/v1/chat/completions"}""")
        launch().use { rule.waitForIdle() }
        assertEquals(AppConfig(apiKey = "k"), Gson().fromJson(file.readText(), AppConfig::class.java))
    }
}
