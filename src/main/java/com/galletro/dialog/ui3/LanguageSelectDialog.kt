/*
 * Lets the user pick a source and a target language in two spinners and hands the chosen codes and
 * names to a listener. The positions confirmed last are kept in fields, so the same instance
 * reopens with them. SOURCES is TARGETS with 自动检测 put first, so its positions are shifted by one.
 */
package com.galletro.dialog.ui3

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ixsalia.translate.miaomiao.R

/** The source language (or 自动检测) and the target language; 确定 reports their codes and names through sure. */
class LanguageSelectDialog(activity: Activity? = null) : DialogFragment() {
    private var listener: OnSelectContentListener? = null
    private var fromAt = 0
    /**
     * Starts on 英语, index 1 of TARGETS; fromAt 0 is 自动检测.
     */
    private var toAt = TARGETS.indexOfFirst { it.first == "en" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.comic_language_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val from = spinner(view, R.id.comic_language_from, SOURCES, fromAt)
        val to = spinner(view, R.id.comic_language_to, TARGETS, toAt)
        view.findViewById<View>(R.id.comic_language_sure).setOnClickListener {
            // Positions index SOURCES and TARGETS directly, because each adapter lists those names
            // in the same order: 日语 in the source spinner is position 3 and is reported as jp.
            fromAt = from.selectedItemPosition
            toAt = to.selectedItemPosition
            dismiss()
            // The listener runs after dismiss, with the two codes first and the two names second.
            listener?.sure(SOURCES[fromAt].first, TARGETS[toAt].first, SOURCES[fromAt].second, TARGETS[toAt].second)
        }
    }

    private fun spinner(view: View, id: Int, languages: List<Pair<String, String>>, at: Int) =
        view.findViewById<Spinner>(id).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, languages.map { it.second })
            setSelection(at)
        }

    fun showDialog(fm: FragmentManager) {
        // Skips show while the fragment is already added, so a second tap does not add it again.
        if (!isAdded) show(fm, "LanguageSelectDialog")
    }

    fun setOnSelectButtonListener(listener: OnSelectContentListener) {
        this.listener = listener
    }

    interface OnSelectContentListener {
        fun sure(from: String, to: String, fromTxt: String, toTxt: String)
    }

    private companion object {
        /** Translation language codes and their names. */
        val TARGETS = listOf(
            "zh" to "中文", "en" to "英语", "jp" to "日语", "kor" to "韩语",
            "fra" to "法语", "de" to "德语", "ru" to "俄语", "spa" to "西班牙语"
        )
        val SOURCES = listOf("auto" to "自动检测") + TARGETS
    }
}
