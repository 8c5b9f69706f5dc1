/*
 * Draws a shaded scan overlay with a clear square frame centred in the view.
 */
package com.galletro.dialog.ui3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The QR-scan overlay: a centred square frame (two thirds of the width) with the rest shaded. */
class ScanOverlayView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val shade = Paint().apply { color = 0x88000000.toInt() }
    private val line = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // On a 1080 x 1920 view the square is 720 wide, with left 180 and top 600.
        val side = w * 2 / 3
        val left = (w - side) / 2
        val top = (h - side) / 2
        // Four rectangles shade the areas above, below, left and right of the square, leaving its
        // inside clear; the white outline is drawn last.
        canvas.drawRect(0f, 0f, w, top, shade)
        canvas.drawRect(0f, top + side, w, h, shade)
        canvas.drawRect(0f, top, left, top + side, shade)
        canvas.drawRect(left + side, top, w, top + side, shade)
        canvas.drawRect(left, top, left + side, top + side, line)
    }
}
