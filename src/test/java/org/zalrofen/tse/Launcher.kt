/*
 * Renders the first screen at a fixed phone-sized configuration under Robolectric's native
 * graphics. It prints the screen's texts to standard output and writes its pixels to a PNG. An
 * optional system property replaces Kamaitachi.baseUrl before the dump.
 */
package org.zalrofen.tse

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would, under Robolectric: TSEApplication and MainActivity come from the
 * manifest. Prints the texts on the first screen and writes it to target/screen.png. Not a test:
 * run it with -Dtest=Launcher; -Dkamaitachi.url points the app at a Kamaitachi server.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Launcher {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        System.getProperty("kamaitachi.url")?.let { Kamaitachi.baseUrl = it }
        println("Kamaitachi: ${Kamaitachi.baseUrl}")
        // Lets the first composition and the chart list settle before reading them.
        rule.waitForIdle()
        rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
        // The decor view spans the whole window, so the bitmap takes its laid-out size. Native
        // graphics mode makes draw produce real pixels.
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/screen.png")
    }
}
