/*
 * Checks the first-run language prompt: it offers six languages, and picking Russian shows the
 * home screen in Russian. Both launches pass firstLaunch = true, so the missing prompt on the
 * second launch shows that the choice was kept between launches.
 */
package com.talsania.characters

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun firstLaunchAsksForLanguageOnceAndShowsHomeInIt() {
        launch(firstLaunch = true).use {
            rule.onNodeWithText("Choose a language").assertExists()
            for (name in listOf("English", "Русский", "Deutsch", "Español", "Français", "中文")) {
                rule.onNodeWithText(name).assertExists()
            }
            rule.onNodeWithText("Русский").performClick()
            rule.waitForIdle()
            rule.onNodeWithText("Выберите собеседника").assertExists()
            rule.onNodeWithText("Choose a language").assertDoesNotExist()
        }

        // Same flag as above; only the saved language choice can account for the prompt being
        // absent now.
        launch(firstLaunch = true).use {
            rule.onNodeWithText("ИИ-персонажи").assertExists()
            rule.onNodeWithText("Выберите собеседника").assertExists()
            rule.onNodeWithText("Choose a language").assertDoesNotExist()
        }
    }
}
