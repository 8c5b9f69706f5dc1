// Stand-in for SwipeRevealLayout of the swipe-reveal row library (com.chauthai.swipereveallayout), which is
// not served. Its first child is the actions (laid at the end), its second the row on top of them: dragging
// the row left reveals the actions; let go past half their width it stays open, otherwise it closes.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var onStateChange: ((Boolean) -> Unit)? = null
    private var isOpened = false
    private var downX = 0f
    private var startX = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val actionsWidth get() = getChildAt(0).width.toFloat()

    fun setOpened(open: Boolean) {
        isOpened = open
        getChildAt(1)?.translationX = if (open) -actionsWidth else 0f
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        setOpened(isOpened)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startX = getChildAt(1).translationX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> getChildAt(1).translationX = (startX + ev.x - downX).coerceIn(-actionsWidth, 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setOpened(getChildAt(1).translationX < -actionsWidth / 2)
                onStateChange?.invoke(isOpened)
            }
        }
        return true
    }
}
