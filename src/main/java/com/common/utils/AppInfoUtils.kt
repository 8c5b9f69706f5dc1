/*
 * Returns the installed app's version name from the package manager, or an empty string when it
 * has none.
 */
package com.common.utils

object AppInfoUtils {
    fun getAppVersionName(): String {
        val context = ContextHolder.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
