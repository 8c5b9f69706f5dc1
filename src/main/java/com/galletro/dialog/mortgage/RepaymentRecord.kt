package com.galletro.dialog.mortgage

/** One month of the schedule, in 万元: the payment, its principal and interest, the balance left after it. */
class RepaymentRecord(
    val repayment: Double,
    val principal: Double,
    val interest: Double,
    val balance: Double
)
