package com.galletro.dialog.mortgage

object NumberUtil {
    /** True for a plain non-negative number as typed: digits with an optional decimal part. */
    fun isNumber(str: String): Boolean {
        return Regex("\\d+(\\.\\d+)?").matches(str)
    }
}
