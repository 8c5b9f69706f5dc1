package com.common.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar

object ScreenUtils {
    /** Makes room for the status bar above the view: a fixed height grows by it, the top padding takes it. */
    fun setPaddingSmart(activity: Activity, view: View) {
        val statusBar = ImmersionBar.getStatusBarHeight(activity)
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += statusBar
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBar, view.paddingRight, view.paddingBottom)
    }

    /** Dark status-bar text when isDarkMode, light otherwise. */
    fun darkMode(activity: Activity, isDarkMode: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(isDarkMode).init()
    }
}
