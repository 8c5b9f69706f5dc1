/*
 * Chinese weekday names for calendar dates, and formatting of millisecond timestamps.
 */
package com.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatUtil {
    private val WEEK_DAYS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** The weekday of a date whose month counts from 1. */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        // Calendar months count from 0, so the 1-based month is shifted down by one.
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the array from 星期日.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * Gives fourteen digits, for example 20240105083000 for 08:30:00 on 5 January 2024.
     */
    fun convertMsToDate(ms: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date(ms))
}
