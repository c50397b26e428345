/*
 * Tests the import end to end against a local KamaitachiStub HTTP server. Each test starts the
 * server on a free port and points the shared Kamaitachi.baseUrl at it; afterwards the server
 * stops and the URL is restored, so other tests still see the original. One test walks the whole
 * flow, from the Import tap through the redirect to the scores shown in the list and detail. The
 * other returns a code the server refuses and checks for a toast and no stored scores.
 */
package org.zalrofen.tse

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Path
import kamaitachi.KamaitachiStub
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
class KamaitachiTest {
    // Room's flows resume the screen's collectors from its own threads: a standard test
    // dispatcher queues them for the main thread, as the app's own dispatcher does.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private lateinit var server: HttpServer
    /**
     * Captured before any test changes baseUrl, so stopStandIn can restore it.
     */
    private val siteUrl = Kamaitachi.baseUrl

    @Before
    fun startStandIn() {
        // Port 0 lets the system pick a free port, read back from server.address. The data path is
        // relative to the working directory.
        server = KamaitachiStub.start(0, Path.of("stubs/kamaitachi/pbs.json"), Kamaitachi.REDIRECT_URI)
        Kamaitachi.baseUrl = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopStandIn() {
        server.stop(0)
        Kamaitachi.baseUrl = siteUrl
    }

    /** Taps the login action; returns the intent it started for a result. */
    private fun login(): Intent {
        rule.onNodeWithText("Import").performClick()
        // Robolectric records startActivityForResult instead of launching, so the intent is read
        // back and the result delivered by hand.
        return shadowOf(rule.activity).nextStartedActivityForResult.intent
    }

    private fun returnCode(login: Intent, code: String?) {
        // Delivers the result as though the auth activity had finished, which drives
        // MainActivity's import.
        shadowOf(rule.activity).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("auth_code", code))
    }

    @Test
    fun loginImportsPersonalBests() {
        val login = login()
        assertEquals(KamaitachiAuthActivity::class.java.name, login.component!!.className)
        // setup() runs onCreate, which loads the authorisation URL into the WebView.
        val auth = Robolectric.buildActivity(KamaitachiAuthActivity::class.java, login).setup().get()
        val webView = auth.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // The stand-in's page redirects at once; the WebView is sent where it points.
        val page = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
        // Not following redirects leaves the Location header, the redirect URI with its code,
        // readable.
        page.instanceFollowRedirects = false
        // Robolectric's WebView does not navigate, so the client's URL handling is called directly
        // with the redirect target.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, page.getHeaderField("Location"))
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        returnCode(login, shadowOf(auth).resultIntent.getStringExtra("auth_code"))

        // The import runs on IO and rows update through Room flows, so the test waits up to ten
        // seconds for a lamp to show.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("HARD").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("AA 85.13%").assertExists()
        rule.onNodeWithText("EX HARD").assertExists()
        rule.onNodeWithText("AAA 93.33%").assertExists()
        // Paper Lantern has no HYPER here, and song 999 is not in the data.
        rule.onAllNodesWithText("CLEAR").assertCountEquals(0)
        rule.onAllNodesWithText("FAILED").assertCountEquals(0)
        rule.onAllNodesWithText("Neon Drift")[0].performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("PLAY DATA").fetchSemanticsNodes().isNotEmpty() }
        // 2856 over 1530 notes: 2856 * 9 / 3060 = 8 gives AAA, and 2856 * 100 / 3060 gives 93.33%.
        rule.onNodeWithText("2856\nAAA 93.33%").assertExists()
        rule.onNodeWithText("—").assertExists()
    }

    @Test
    fun refusedCodeSavesNothing() {
        returnCode(login(), "not-issued")
        // Idling the main looper runs the queued coroutine that shows the toast; the wait repeats
        // until a toast exists.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getLatestToast() != null }
        assertEquals("Kamaitachi import failed", ShadowToast.getTextOfLatestToast())
        val repository = (rule.activity.application as TSEApplication).chartRepository
        // first() reads each chart's current row; null for every chart shows nothing was saved.
        runBlocking { repository.charts.forEach { assertNull(repository.getScore(it.id).first()) } }
    }
}
