package com.common.utils

import android.os.SystemClock
import android.view.View

object ClickUtils {
    private const val MIN_INTERVAL_MS = 500L

    /** Runs onEventClick on a tap, ignoring a second tap of the same view that comes too soon. */
    fun doubleClick(view: View, event: OnEvent) {
        var lastClick: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            val last = lastClick
            if (last == null || now - last >= MIN_INTERVAL_MS) {
                lastClick = now
                event.onEventClick()
            }
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
