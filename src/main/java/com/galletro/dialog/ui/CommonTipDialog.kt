/*
 * A confirmation dialog built entirely in init. Each button dismisses the dialog and then calls
 * the listener set for it, if there is one. KnowTipDialog reuses it with an empty title and no
 * cancel button.
 */
package com.galletro.dialog.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.ixsalia.translate.miaomiao.R

/** A confirmation dialog: title, message, an optional cancel button and a confirm button; either closes it. */
open class CommonTipDialog(
    context: Context,
    title: String,
    message: String,
    showCancle: Boolean = true,
    confirmText: String = "确定",
) : Dialog(context) {
    /**
     * The listeners are read when a click happens, so setting one after construction still takes
     * effect.
     */
    private var confirmListen: OnClickListen? = null
    private var cancleListen: OnCancleClickListen? = null

    init {
        // Must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.scan_tip_dialog)
        // setTitle is overridden below to write into the layout's title view, so it has to run
        // after setContentView.
        setTitle(title)
        setType(message)
        findViewById<TextView>(R.id.scan_tip_cancel).apply {
            // A hidden cancel button is GONE, so it takes up no space in the layout.
            visibility = if (showCancle) View.VISIBLE else View.GONE
            setOnClickListener {
                // The dialog is dismissed first and the callback runs afterwards, so the callback
                // sees a closed dialog.
                dismiss()
                cancleListen?.onClickCancle()
            }
        }
        findViewById<TextView>(R.id.scan_tip_confirm).apply {
            text = confirmText
            setOnClickListener {
                dismiss()
                confirmListen?.onClickConfrim()
            }
        }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    fun setCancleListen(listen: OnCancleClickListen) {
        cancleListen = listen
    }

    /** Sets the message. */
    fun setType(message: String) {
        findViewById<TextView>(R.id.scan_tip_message).text = message
    }

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.scan_tip_title).apply {
            text = title
            // An empty or null title hides the title view; KnowTipDialog relies on this by passing
            // an empty string.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    interface OnClickListen {
        fun onClickConfrim()
    }

    interface OnCancleClickListen {
        fun onClickCancle()
    }
}
