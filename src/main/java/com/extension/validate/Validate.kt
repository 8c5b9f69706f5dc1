package com.extension.validate

/** A mainland China mobile number: 11 digits, 1 then 3 to 9. */
fun isMobileNO(number: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(number)
