package com.galletro.app.web

import android.app.Activity
import android.content.Intent

object WebHelper {
    /** Opens the in-app web screen titled [title], loading [url]. */
    fun showWeb(activity: Activity, url: String, title: String) {
        activity.startActivity(
            Intent(activity, WebActivity::class.java)
                .putExtra(WebActivity.EXTRA_URL, url)
                .putExtra(WebActivity.EXTRA_TITLE, title)
        )
    }
}
