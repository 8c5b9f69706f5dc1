/*
 * Shows a short toast on the application context.
 */
package com.common.utils

import android.widget.Toast

object ToastUtil {
    fun showShort(message: String?) {
        Toast.makeText(ContextHolder.context, message, Toast.LENGTH_SHORT).show()
    }
}
