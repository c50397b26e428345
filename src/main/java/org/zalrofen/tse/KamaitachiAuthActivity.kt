/*
 * Runs the browser half of the OAuth flow in a WebView and returns the code to whoever started it
 * for a result. That caller reads the auth_code extra.
 */
package org.zalrofen.tse

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows Kamaitachi's authorisation page. When Kamaitachi sends the browser to the redirect URI,
 * the activity finishes with the code it carries as the extra "auth_code". Back cancels.
 */
class KamaitachiAuthActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Other URLs load normally. Returning true for the redirect keeps the WebView from
                // loading the tse scheme itself.
                if (!url.startsWith(Kamaitachi.REDIRECT_URI)) return false
                // getQueryParameter returns null when the redirect has no code, and that null is
                // passed on as the extra.
                setResult(RESULT_OK, Intent().putExtra("auth_code", Uri.parse(url).getQueryParameter("code")))
                finish()
                return true
            }
        }
        setContentView(webView)
        webView.loadUrl("${Kamaitachi.baseUrl}/oauth/request-auth?clientID=${Kamaitachi.CLIENT_ID}")
    }
}
