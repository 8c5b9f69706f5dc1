/*
 * Offers the three call styles and returns the chosen one with result code 103.
 */
package com.ixletro.ui

import android.content.Intent
import android.os.Bundle
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R

/** Picks the incoming call's style: takes "style", returns result 103 with "selectStyle". */
class StyleActivity : BaseActivity() {

    private val styles = listOf(1, 2, 3)

    override fun setLayoutId(): Int = R.layout.timer_activity_list

    override fun initView(savedInstanceState: Bundle?) {
        // The preselected position is the incoming style's index; a style outside 1 to 3 gives -1.
        showChoices("来电样式", styles.map { "来电样式$it" }, styles.indexOf(intent.getIntExtra("style", 1))) {
            setResult(103, Intent().putExtra("selectStyle", styles[it]))
        }
    }

    override fun initData() {
    }
}
