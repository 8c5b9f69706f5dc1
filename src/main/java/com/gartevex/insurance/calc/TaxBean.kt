package com.gartevex.insurance.calc

import java.io.Serializable

/** What the salary tab hands to TaxResultActivity: the city, the salary, the deductions sum and the rates in percent. */
class TaxBean(
    val city: String,
    val salary: String,
    val sum: Int,
    val personalPension: String,
    val unitPension: String,
    val personalTreatment: String,
    val unitTreatment: String,
    val personalUnemployment: String,
    val unitUnemployment: String,
    val personalInjury: String,
    val unitInjury: String,
    val personalFertility: String,
    val unitFertility: String,
    val personalProvidentFund: String,
    val unitProvidentFund: String
) : Serializable
