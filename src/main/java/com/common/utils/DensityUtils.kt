/*
 * Converts dp to pixels using the screen density, rounding half up.
 */
package com.common.utils

object DensityUtils {
    fun dp2px(dp: Float): Int = (dp * ContextHolder.context.resources.displayMetrics.density + 0.5f).toInt()
}
