package com.galletro.dialog.base

import android.app.Application
import com.common.utils.ContextHolder
import com.presentation.viewmodel.feedbackModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** Hands the utilities their context and starts Koin with the view-model modules. */
class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextHolder.context = this
        startKoin {
            androidContext(this@BaseApplication)
            modules(listOf(feedbackModule))
        }
    }
}
