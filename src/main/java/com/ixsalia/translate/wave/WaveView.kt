/*
 * Animates the bars by reposting a Runnable on the main-thread Handler every 16 ms. Each run moves
 * phase forward and invalidates, and onDraw turns phase into bar lengths. The loop lives only
 * while running is true.
 */
package com.ixsalia.translate.wave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/**
 * Draws a row of vertical bars whose lengths follow a moving sine wave; the wave only moves
 * between startAnim and stopAnim, or until the view leaves its window.
 */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.parseColor("#FF3399FF")
        strokeWidth = 8f
        isAntiAlias = true
    }
    private var phase = 0f
    private var running = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each tick adds 0.2 to phase, which shifts the sine argument by 0.1 rad. The wave therefore
     * slides 0.2 bar toward lower i per frame.
     */
    private val animRunnable = object : Runnable {
        override fun run() {
            phase += 0.2f
            invalidate()
            if (running) handler.postDelayed(this, 16)
        }
    }

    fun startAnim() {
        running = true
        // Clearing pending runs first stops repeated startAnim calls from stacking loops that
        // would advance phase several times per frame.
        handler.removeCallbacks(animRunnable)
        handler.post(animRunnable)
    }

    fun stopAnim() {
        running = false
        handler.removeCallbacks(animRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnim()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        val maxAmp = height / 3f
        val barCount = 40
        val barWidth = width / barCount.toFloat()

        // The range is inclusive, giving 41 bars with the last at x = width. For a 400×300 view:
        // barWidth 10, centerY 150, and bars reach up to 100 px down for positive sine values and
        // up for negative ones.
        for (i in 0..barCount) {
            val x = i * barWidth
            // 正弦波
            val y = sin((i + phase) * 0.5f) * maxAmp
            canvas.drawLine(x, centerY, x, centerY + y, paint)
        }
    }
}
