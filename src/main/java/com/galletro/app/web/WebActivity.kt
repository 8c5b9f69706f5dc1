/*
 * Shows a web page in a WebView under a title bar; the title and URL come from the intent extras
 * that WebHelper sets.
 */
package com.galletro.app.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R

/** A web page inside the app, under a title bar. */
class WebActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.web_activity

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.web_title).text = intent.getStringExtra(EXTRA_TITLE)
        // The back button closes the screen instead of going back in the page history.
        findViewById<ImageView>(R.id.web_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // With a WebViewClient set, links open inside this WebView rather than in an external
        // browser.
        webView.webViewClient = WebViewClient()
        // With no URL extra, the method returns here and the page stays blank.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    override fun initData() {
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
