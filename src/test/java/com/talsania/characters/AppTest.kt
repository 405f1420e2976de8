/*
 * Base for the Robolectric UI tests. launch resets lifecycle's static view-model factory, can mark
 * the app as already launched, saves a config, and then starts MainActivity. The helpers then
 * drive the Compose tree by text and content description. Tests call launch first and use
 * openCharacter, send and waitForText inside it.
 */
package com.talsania.characters

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talsania.characters.data.AppConfig
import com.talsania.characters.data.ConfigManager
import com.talsania.characters.utils.LocaleHelper
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity as the launcher does, after the given config is saved. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The empty rule hosts no activity of its own; it finds the content of the activity that
     * launch starts.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun launch(config: AppConfig? = null, firstLaunch: Boolean = false): ActivityScenario<MainActivity> {
        // Each test has a new Application, but lifecycle's factory keeps the first one in a static.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // Unless a first launch is wanted, the launched flag is set so that
        // LocaleHelper.isFirstLaunch returns false.
        if (!firstLaunch) LocaleHelper.markLaunched(context)
        // With a null config, whatever config is already stored stays as it is.
        config?.let { ConfigManager.save(context, it) }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    fun openCharacter(name: String) {
        // Matching by substring lets "Terminator" match card text that also holds the emoji.
        rule.onNodeWithText(name, substring = true).performClick()
    }

    fun send(text: String) {
        // onNode demands exactly one node with a set-text action, which here is the chat input.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("Send").performClick()
    }

    fun waitForText(text: String, substring: Boolean = false) {
        // Polls for up to 10 seconds; waitUntil throws if the text never appears.
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
