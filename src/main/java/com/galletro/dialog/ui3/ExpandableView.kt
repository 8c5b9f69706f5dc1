package com.galletro.dialog.ui3

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The camera's fold-out panel: a vertical list of the views it holds, shown or hidden by the screen. */
class ExpandableView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
