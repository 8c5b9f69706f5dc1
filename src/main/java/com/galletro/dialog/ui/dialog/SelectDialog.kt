/*
 * A delete confirmation whose layout is set in onCreate; cancel only closes it, while confirm
 * closes it and then calls delete().
 */
package com.galletro.dialog.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.ixsalia.translate.miaomiao.R

/** Asks whether to delete; the confirm button calls the listener's delete(). */
class SelectDialog(context: Context) : Dialog(context) {
    private var listener: OnSelectClickListence? = null

    /**
     * The listener is read when the click happens, so it can be set at any time before then.
     */
    fun setOnSelectClickListence(listener: OnSelectClickListence) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features must be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.countdown_select_dialog)
        findViewById<TextView>(R.id.countdown_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.countdown_dialog_ok).setOnClickListener {
            dismiss()
            // Runs after dismiss; while no listener is set, confirm only closes the dialog.
            listener?.delete()
        }
    }

    interface OnSelectClickListence {
        fun delete()
    }
}
