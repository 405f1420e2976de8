package com.talsania.characters

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talsania.characters.data.ConfigManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Not a test: starts the app as a phone's launcher would and saves a screenshot of its first
 * screen. Run by name (README); -DbaseUrl=... points config.json at a chat server first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Runs only when -DbaseUrl is given. It rewrites the saved config and keeps its other
        // fields.
        System.getProperty("baseUrl")?.let { ConfigManager.save(context, ConfigManager.load(context).copy(baseUrl = it)) }
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()

        // The activity's window, with the dialog that may stand over it drawn on top, dimmed behind.
        val screen = rule.onAllNodes(isRoot())[0].captureToImage().asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, true)
        // The dialog lives in its own window, outside the captured root, so it is drawn onto the
        // screenshot by hand.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { view ->
            val canvas = Canvas(screen)
            // Black at alpha 150 of 255 dims the screen behind the dialog.
            canvas.drawColor(Color.argb(150, 0, 0, 0))
            // Centres the dialog. For example, a 1080 px wide screen and a 900 px wide dialog give
            // an offset of 90 px.
            canvas.translate((screen.width - view.width) / 2f, (screen.height - view.height) / 2f)
            view.draw(canvas)
        }
        // The path is relative to the working directory of the test run.
        val file = File("target/screenshot.png").absoluteFile
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
