/*
 * A dialog fragment that shows recognition progress as a bar and a text counter; updateProgress
 * refreshes both.
 */
package com.galletro.dialog.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ixsalia.translate.miaomiao.R

/** A wait dialog with a progress bar and "正在识别 n/total". */
class ProgressDialog(activity: Activity? = null) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.scan_progress_dialog, container, false)

    fun showDialog(fm: FragmentManager) {
        // Does nothing when the fragment is already added.
        if (!isAdded) show(fm, "ProgressDialog")
    }

    fun updateProgress(index: Int, total: Int) {
        // While the view does not exist yet, view is null and the update is dropped. For example,
        // index 2 with total 5 sets the bar to 2 of 5 and shows 正在识别 2/5.
        view?.findViewById<ProgressBar>(R.id.scan_progress_bar)?.apply {
            max = total
            progress = index
        }
        view?.findViewById<TextView>(R.id.scan_progress_text)?.text = "正在识别 $index/$total"
    }
}
