/*
 * Checks the settings screen. It seeds token usage before launch and expects the totals and cost
 * shown. It then edits the model, temperature, max tokens and SSH host, saves, and reads the saved
 * config back through ConfigManager. It also checks that "Buy tokens" starts a view intent for the
 * shop URL and that choosing German relabels the UI.
 */
package com.talsania.characters

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.talsania.characters.data.ConfigManager
import com.talsania.characters.data.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    @Test
    fun showsUsageSavesSettingsOpensShopAndChangesLanguage() {
        // Two usage records; the second omits the cost argument. The screen is then expected to
        // show 1.5K, 200 and the cost 0.015 printed to four decimals.
        TokenManager.addUsage(context, 1000, 500, 0.015)
        TokenManager.addUsage(context, 200, 0)
        launch().use {
            rule.onNodeWithContentDescription("Settings").performClick()
            rule.onNodeWithText("1.5K").assertExists()
            rule.onNodeWithText("200").assertExists()
            rule.onNodeWithText("0.0150").assertExists()
            rule.onNodeWithText("Start").assertExists()
            rule.onNodeWithText("Language: English").assertExists()

            // The model picker is opened by tapping its current label.
            rule.onNodeWithText("Hunyuan 3 (default)").performScrollTo().performClick()
            rule.onNodeWithText("GPT-4o").performClick()
            rule.onNodeWithText("Temperature").performScrollTo().performTextReplacement("1.2")
            // A non-numeric value; the assertion below expects max tokens to be saved as 1024
            // anyway.
            rule.onNodeWithText("Max tokens").performScrollTo().performTextReplacement("lots")
            rule.onNodeWithText("SSH host").performScrollTo().performTextReplacement("127.0.0.1")
            rule.onNodeWithText("Save").performScrollTo().performClick()
            rule.onNodeWithText("✓ Saved").assertExists()
            val saved = ConfigManager.load(context)
            // The picker's label "GPT-4o" is saved as the model id "openai/gpt-4o".
            assertEquals("openai/gpt-4o", saved.model)
            assertEquals(1.2, saved.temperature, 0.0)
            assertEquals(1024, saved.maxTokens)
            assertEquals("127.0.0.1", saved.sshHost)

            rule.onNodeWithText("Buy tokens").performScrollTo().performClick()
            // The started activity is read from Robolectric's record of the application, since no
            // real activity is launched.
            val shop = shadowOf(context as Application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, shop.action)
            assertEquals("https://shop.example/buy", shop.dataString)

            rule.onNodeWithText("Change language").performScrollTo().performClick()
            rule.onNodeWithText("Deutsch").performClick()
            // The German title may appear only after the language change is applied, so the test
            // waits for it.
            waitForText("Einstellungen")
        }
    }
}
