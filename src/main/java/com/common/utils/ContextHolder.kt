package com.common.utils

import android.content.Context

/** The application context the utilities work with; the Application sets it. */
object ContextHolder {
    lateinit var context: Context
}
