/* Stand-in for Baidu OCR's FrameOverlayView (com.baidu.ocr.ui.crop, not served): a crop frame over the image,
   first inset a tenth from each side; dragging moves the edge nearest the finger. */
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class FrameOverlayView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val frame = Rect()
    private val shade = Paint().apply { color = 0x88000000.toInt() }
    private val line = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 4f }
    private var edge = 0

    fun getFrameRect() = Rect(frame)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        frame.set(w / 10, h / 10, w - w / 10, h - h / 10)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        canvas.drawRect(0f, 0f, w, frame.top.toFloat(), shade)
        canvas.drawRect(0f, frame.bottom.toFloat(), w, height.toFloat(), shade)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), shade)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), w, frame.bottom.toFloat(), shade)
        canvas.drawRect(frame, line)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt().coerceIn(0, width)
        val y = event.y.toInt().coerceIn(0, height)
        if (event.action == MotionEvent.ACTION_DOWN) {
            val gaps = listOf(abs(x - frame.left), abs(y - frame.top), abs(x - frame.right), abs(y - frame.bottom))
            edge = gaps.indexOf(gaps.minOrNull())
        }
        when (edge) {
            0 -> frame.left = minOf(x, frame.right - MIN_SIZE)
            1 -> frame.top = minOf(y, frame.bottom - MIN_SIZE)
            2 -> frame.right = maxOf(x, frame.left + MIN_SIZE)
            else -> frame.bottom = maxOf(y, frame.top + MIN_SIZE)
        }
        invalidate()
        return true
    }

    private companion object {
        const val MIN_SIZE = 40
    }
}
