package com.gartevex.insurance.calc

import android.os.Bundle
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R

/**
 * A year-end bonus ("preTaxIncome") taxed on its own: a month's salary ("monthSalary") under the threshold
 * takes the shortfall off the bonus first, a twelfth of the rest picks the bracket, and
 * tax = rest x rate - quick deduction.
 */
class TaxDetailActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.tax_activity_result

    override fun initView(savedInstanceState: Bundle?) {
        taxTitleBar("年终奖计算结果")
    }

    override fun initData() {
        val bonus = intent.getStringExtra("preTaxIncome")!!.toDouble()
        val monthSalary = intent.getStringExtra("monthSalary")!!.toDouble()
        val taxable = maxOf(bonus - maxOf(TAX_THRESHOLD - monthSalary, 0.0), 0.0)
        val (_, rate, quick) = taxBracket(taxable / 12)
        val tax = taxable * rate - quick
        showTaxResult("税后年终奖(元)", bonus - tax, listOf(
            "年终奖" to money(bonus),
            "当月工资" to money(monthSalary),
            "应纳税所得额" to money(taxable),
            "适用税率" to "${Math.round(rate * 100)}%",
            "速算扣除数" to money(quick),
            "应纳税额" to money(tax)
        ))
    }
}
