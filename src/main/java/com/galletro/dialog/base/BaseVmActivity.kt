package com.galletro.dialog.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/** A BaseActivity whose view model, from initVM(), exists before its views and is observed after them. */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {
    protected lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        initVM()?.let { mViewModel = it }
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM?

    abstract fun startObserve()
}
