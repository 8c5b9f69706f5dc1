/*
 * A dialog with one text field whose title and hint depend on type. 确定 closes it and passes the
 * raw text to the listener; the cancel button only closes it.
 */
package com.ixletro.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.ixsalia.translate.miaomiao.R

/** Asks for the fake caller's name (type 0) or the line under it (type 1); 确定 hands the text on. */
class TimeDialog(activity: Activity, private val type: Int) : Dialog(activity) {

    interface Linstener {
        fun onSure(content: String)
    }

    private var listener: Linstener? = null

    fun setSureListener(listener: Linstener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.timer_dialog)
        val input = findViewById<EditText>(R.id.timer_dialog_input)
        // Any type other than 0 gets the second-line title and hint.
        findViewById<TextView>(R.id.timer_dialog_title).text = if (type == 0) "来电名称" else "第二行文字"
        input.hint = if (type == 0) "输入来电人名称" else "输入号码或归属地"
        findViewById<TextView>(R.id.timer_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.timer_dialog_sure).setOnClickListener {
            // The text is passed unchanged, so it may be empty; nothing happens when no listener
            // is set.
            dismiss()
            listener?.onSure(input.text.toString())
        }
    }
}
