/*
 * Sets the subclass's layout and then calls initView and initData, in that order, during onCreate.
 */
package com.galletro.dialog.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Lays out setLayoutId(), then runs initView(savedInstanceState) and initData(). */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before initView, so that the subclass's findViewById calls
        // find its views.
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
