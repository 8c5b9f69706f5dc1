package com.galletro.dialog.ui.bean

import java.io.Serializable

/** One countdown entry; id 0 is a new, unsaved entry; mMonth counts from 1. */
data class CountdownBean(
    var id: Long = 0,
    var title: String = "",
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    // 0 when not pinned; the latest pin has the highest value
    var topOrder: Long = 0
) : Serializable
