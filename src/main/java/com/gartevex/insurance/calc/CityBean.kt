package com.gartevex.insurance.calc

import java.io.Serializable

/** A city and its social-insurance and housing-fund rates in percent, as res/raw/tax_cities.json holds them. */
class CityBean(
    val id: Int = 0,
    val title: String = "",
    val personalPension: String = "",
    val unitPension: String = "",
    val personalTreatment: String = "",
    val unitTreatment: String = "",
    val personalUnemployment: String = "",
    val unitUnemployment: String = "",
    val personalInjury: String = "",
    val unitInjury: String = "",
    val personalFertility: String = "",
    val unitFertility: String = "",
    val personalProvidentFund: String = "",
    val unitProvidentFund: String = ""
) : Serializable
