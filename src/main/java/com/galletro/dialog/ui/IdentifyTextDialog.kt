/*
 * A dialog fragment that shows the OCR result lines as one text, joined by newlines, with copy,
 * close and done buttons. Each button that closes it dismisses before calling back.
 */
package com.galletro.dialog.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.common.utils.ToastUtil
import com.ixsalia.translate.miaomiao.R
import com.ocr.result.WordsResultBean

/**
 * Shows the recognised lines (the list as it is when shown); 复制 copies them, 完成 reports sure(1), 关闭 only closes.
 */
class IdentifyTextDialog(
    activity: Activity? = null,
    private val words: MutableList<WordsResultBean> = mutableListOf(),
) : DialogFragment() {
    /**
     * Set through setOnSelectButtonListener; while it is null, done only dismisses the dialog.
     */
    private var listener: OnSelectActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.scan_identify_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The text is built once, when the view is created, and a null words entry becomes an
        // empty line. Changes made to the list afterwards are not shown until the view is created
        // again.
        val text = words.joinToString("\n") { it.words.orEmpty() }
        view.findViewById<TextView>(R.id.scan_identify_text).text = text
        view.findViewById<View>(R.id.scan_identify_copy).setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies exactly the joined text shown on screen, under the label "text".
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
            ToastUtil.showShort("已复制")
        }
        view.findViewById<View>(R.id.scan_identify_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.scan_identify_done).setOnClickListener {
            // Dismisses first, then reports 1 to the listener.
            dismiss()
            listener?.sure(1)
        }
    }

    fun showDialog(fm: FragmentManager) {
        // Does nothing when this fragment is already added, so repeated calls do not show it
        // again.
        if (!isAdded) show(fm, "IdentifyTextDialog")
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    interface OnSelectActionListener {
        fun sure(type: Int)
    }
}
