/*
 * Hosts the app's Compose UI and serves as the ExternalLinkNavigator, turning link, wiki and video
 * requests into ACTION_VIEW intents. On creation it fills the application's shared chartRepository
 * from a gzipped JSON asset, then shows the themed navigation graph and passes itself in as the
 * navigator. Kamaitachi login runs in a separate activity started for a result, and the auth code
 * it returns goes to handleAuthCode in a lifecycle-bound coroutine.
 */
package org.zalrofen.tse

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import java.net.URLEncoder
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.launch
import org.zalrofen.tse.ui.theme.TSETheme

class MainActivity : ComponentActivity(), ExternalLinkNavigator {
    companion object {
        private val TAG = MainActivity::class.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tseApplication = application as TSEApplication
        // Charts are loaded before setContent so the navigation graph has data from its first
        // frame.
        tseApplication.chartRepository.loadCharts(GZIPInputStream(assets.open("all-charts.json.gzip")))

        enableEdgeToEdge()
        setContent {
            val navController = rememberNavController()
            TSETheme(dynamicColor = false) {
                TSENavGraph(navController = navController, chartRepository = tseApplication.chartRepository, externalLinkNavigator = this)
            }
        }
    }

    override fun navigateToLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    override fun navigateToWiki(title: String) {
        // Cuts from the last '(' onward only for an "(H)" or "(L)" ending, e.g. "Foo(L)" becomes
        // "Foo", so the wiki search uses the base title.
        val title = if(title.endsWith("(H)") || title.endsWith("(L)")) title.substring(0, title.lastIndexOf('(')) else title
        navigateToLink("https://remywiki.com/index.php?search=${URLEncoder.encode(title, "UTF-8")}")
    }

    override fun navigateToVideo(title: String) {
        // Adds " iidx" to the title to narrow the YouTube search.
        navigateToLink("https://www.youtube.com/results?search_query=${URLEncoder.encode("$title iidx", "UTF-8")}")
    }

    override fun copyTagToClipboard(tag: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("tag", tag))
        // Only up to API 32 (S_V2) is the toast shown, since newer Android versions show their own
        // confirmation after a clipboard copy.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }

    fun launchKamaitachiLogin() {
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(Intent(this, KamaitachiAuthActivity::class.java), 1)
    }

    @Deprecated("")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Anything other than request 1 with RESULT_OK and a non-null "auth_code" extra is
        // silently ignored.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                if(data != null) {
                    val auth = data.extras?.getString("auth_code")
                    if(auth != null) {
                        // lifecycleScope cancels the handleAuthCode coroutine if the activity is
                        // destroyed.
                        lifecycleScope.launch {
                            handleAuthCode(auth)
                        }
                    }
                }
            }
        }
    }
}
