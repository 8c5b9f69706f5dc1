/*
 * Shows a modal progress dialog whose text comes from a string resource. Callers create it with
 * newInstance and then call the three-argument show. That call stores the resource id and the
 * cancel setting before the dialog is shown, and onViewCreated later puts the text into the
 * layout's TextView.
 */
package com.galletro.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ixsalia.translate.miaomiao.R

class ProgressDialogFragment : DialogFragment() {

    /**
     * 提示文本
     */
    private var messageResId : Int? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pdfomp_omqlguq_gdsg, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv = requireView().findViewById<TextView>(R.id.xebv)
        // A null id, as when the fragment never went through the custom show, falls back to
        // R.string.mnjhws.
        tv.text = getString(if (messageResId== null) R.string.mnjhws else messageResId!!)
    }

    fun show(
        fragmentManager: FragmentManager,
        messageResId: Int,
        isCancelable: Boolean = false
    ) {
        // The id lives only in this field, not in arguments, so a fragment rebuilt by the system
        // after recreation shows the fallback text.
        this.messageResId = messageResId
        setCancelable(isCancelable)

        // 不要碰到java的异常,避免奔溃
        try {
            show(fragmentManager,"progressDialogFragment")
        } catch (e: Exception) {
            // Any exception from show is printed and swallowed, so the dialog just does not appear
            // and the caller is not told.
            e.printStackTrace()
        }
    }
    companion object {
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }
}
