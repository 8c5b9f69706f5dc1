/*
 * Reports whether there is a connected active network; with no active network at all the answer is
 * false.
 */
package com.common.utils

import android.content.Context
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val manager = ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
