/*
 * Stores and reads app settings as key-value pairs in one private SharedPreferences file.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's settings, in one SharedPreferences file. */
object SpUtils {
    const val FILE_NAME = "app_settings"

    /**
     * Fetched anew on every access through ContextHolder, so ContextHolder.context must be set
     * before any call.
     */
    private val prefs: SharedPreferences
        get() = ContextHolder.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * apply() returns at once and writes to disk in the background.
     */
    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun set(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    /**
     * A missing key reads as null.
     */
    fun getString(key: String): String? = prefs.getString(key, null)
}
