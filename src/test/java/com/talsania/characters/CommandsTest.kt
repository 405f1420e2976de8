/*
 * Drives the Terminator chat through its UI to check slash commands. /ssh runs against a local SSH
 * server, /think goes to a mock chat-completions server, and typing "/" shows a list of command
 * suggestions. /about, /connect, malformed or unconfigured /ssh, and unknown commands are answered
 * in a "⚠" banner, and /new empties both the screen and the stored history. Each server is kept in
 * a field, so stopServers can shut it down after every test, including failed ones.
 */
package com.talsania.characters

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.gson.JsonParser
import com.talsania.characters.data.AppConfig
import com.talsania.characters.data.MessageStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellCommandFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

/** Slash commands typed into the Terminator's chat, as a user would. */
class CommandsTest : AppTest() {
    private var sshd: SshServer? = null
    private var api: MockWebServer? = null

    @After
    fun stopServers() {
        // The argument asks for an immediate stop, so no open sessions keep the test waiting.
        sshd?.stop(true)
        api?.shutdown()
    }

    /** Waits for the banner "⚠ [message]", taps it and checks that it goes away. */
    private fun dismissBanner(message: String) {
        // The banner may appear only after the command is handled, so the test waits before
        // tapping it.
        waitForText("⚠ $message")
        rule.onNodeWithText("⚠ $message").performClick()
        rule.waitForIdle()
        // Checks that no "⚠" banner remains, so the next command's banner can't be mixed up with a
        // leftover one.
        rule.onNodeWithText("⚠", substring = true).assertDoesNotExist()
    }

    @Test
    fun sshRunsTheCommandOnTheServerAndReportsAFailedLogin() {
        // A var, because the authenticator lambda reads its current value on every login; changing
        // it later makes the app's fixed "secret" fail.
        var password = "secret"
        val server = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            // Port 0 lets the system pick a free port; server.port gives the real one after start.
            port = 0
            keyPairProvider = SimpleGeneratorHostKeyProvider()
            passwordAuthenticator = PasswordAuthenticator { user, pass, _ -> user == "tester" && pass == password }
            // Runs each requested command as a local process, so "echo hi" really prints "hi".
            commandFactory = ProcessShellCommandFactory.INSTANCE
        }
        sshd = server
        server.start()

        launch(AppConfig(sshHost = "127.0.0.1", sshPort = server.port, sshUser = "tester", sshPass = "secret")).use {
            openCharacter("Terminator")
            send("/ssh echo hi")
            rule.onNodeWithText("/ssh echo hi").assertExists()
            // The command output is expected inside a fenced code block.
            waitForText("```\nhi\n```")

            // The app still sends "secret", so the next login is refused and an "SSH: " error
            // banner is expected.
            password = "changed"
            send("/ssh echo hi")
            waitForText("⚠ SSH: ", substring = true)
        }
    }

    @Test
    fun commandsAnswerInTheBannerOrGoToTheModelAndNewClearsTheChat() {
        val server = MockWebServer().also { api = it }
        // Only one response is queued because /think is the only command expected to reach the
        // server.
        server.enqueue(MockResponse().setBody(
            """{"choices":[{"message":{"role":"assistant","content":"Affirmative. Logic."}}],""" +
                """"usage":{"prompt_tokens":5,"completion_tokens":3,"total_tokens":8}}"""
        ))
        server.start()
        val config = AppConfig(apiKey = "test-key", baseUrl = server.url("/v1/chat/completions").toString())

        launch(config).use {
            openCharacter("Terminator")
            send("/ssh")
            dismissBanner("Usage: /ssh <command>")
            send("/ssh ls")
            // This config sets no SSH fields, so a /ssh with a command is refused locally.
            dismissBanner("SSH not configured. Go to Settings.")
            send("/about")
            dismissBanner("AI Characters v2.0 — powered by OpenRouter")
            send("/connect")
            dismissBanner("Model: ${config.model}")
            send("/Foo")
            dismissBanner("Unknown command: /Foo")

            send("/think why")
            // takeRequest returns null after the 10-second timeout, and the !! then fails the
            // test.
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            val messages = JsonParser.parseString(request.body.readUtf8()).asJsonObject["messages"].asJsonArray
            // /think is sent unchanged as the last user message, not stripped or rewritten.
            assertEquals(JsonParser.parseString("""{"role":"user","content":"/think why"}"""), messages.last())
            waitForText("Affirmative. Logic.")
            rule.onNodeWithText("/think why").assertExists()

            send("/new")
            rule.waitForIdle()
            rule.onNodeWithText("Affirmative. Logic.").assertDoesNotExist()
            rule.onNodeWithText("/think why").assertDoesNotExist()
            // /new must clear the saved history for "terminator" as well as the screen.
            assertTrue(MessageStore.load(context, "terminator").isEmpty())
        }
    }

    @Test
    fun typingASlashSuggestsCommandsAndTappingOneFillsTheField() {
        launch(AppConfig()).use {
            openCharacter("Terminator")
            // The two characters "/t" are enough to show the /think suggestion with its
            // description.
            rule.onNode(hasSetTextAction()).performTextInput("/t")
            rule.onNodeWithText("Reasoning mode").assertExists()
            rule.onNodeWithText("/think").performClick()
            // The trailing space leaves the cursor ready for the command's argument.
            rule.onNode(hasSetTextAction()).assertTextEquals("/think ")
        }
    }
}

