package com.galletro.dialog.mortgage

/**
 * One calculation as typed: the repayment method, amounts in 万元 and yearly rates in percent.
 * A tab leaves the pair of the loan it does not take null.
 */
class LoanParams(
    val way: String,
    val busAmount: String?,
    val busRate: String?,
    val fundAmount: String?,
    val fundRate: String?,
    val year: String
)
