package com.galletro.dialog

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Work on other threads (capture, tesseract, the network, Glide) runs in real time: idles the main looper
 * until the condition holds, failing after two minutes.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 120_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(30)
    }
}
