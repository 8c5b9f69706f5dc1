/*
 * Shows a countdown as 天/时/分/秒 text. setCDownDuration fixes an end point on the elapsed-time clock
 * and runs tick, which redraws and reposts itself every second until nothing is left. Detaching
 * from the window drops the pending tick.
 */
package com.galletro.dialog.ui.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView

/** Shows the time left as days, hours, minutes and seconds, ticking down each second until zero. */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var endAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            // Elapsed realtime ignores wall-clock changes. 90061000 ms left gives 90061 s, shown
            // as 1天 01时 01分 01秒.
            val left = maxOf(0L, endAt - SystemClock.elapsedRealtime()) / 1000
            text = String.format("%d天 %02d时 %02d分 %02d秒", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60)
            if (left > 0) postDelayed(this, 1000)
        }
    }

    fun setCDownDuration(ms: Long) {
        removeCallbacks(tick)
        endAt = SystemClock.elapsedRealtime() + ms
        tick.run()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(tick)
    }
}
