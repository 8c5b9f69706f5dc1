/*
 * True for null or zero-length text.
 */
package com.common.utils

object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
