package com.gartevex.insurance.calc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.ScreenUtils
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R

/** The monthly tax threshold in 元. */
internal const val TAX_THRESHOLD = 5000.0

/** The seven brackets of a month's taxable income: upper bound, rate, quick deduction. */
private val BRACKETS = listOf(
    Triple(3000.0, 0.03, 0.0), Triple(12000.0, 0.10, 210.0), Triple(25000.0, 0.20, 1410.0),
    Triple(35000.0, 0.25, 2660.0), Triple(55000.0, 0.30, 4410.0), Triple(80000.0, 0.35, 7160.0),
    Triple(Double.MAX_VALUE, 0.45, 15160.0)
)

/** The bracket (upper bound, rate, quick deduction) that a month's amount falls in. */
internal fun taxBracket(amount: Double) = BRACKETS.first { amount <= it.first }

internal fun money(value: Double) = String.format("%.2f", value)

/** The title bar of the tax screens: room for the status bar, the title and a back button. */
internal fun Activity.taxTitleBar(title: String) {
    ScreenUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ttqj_arcsdte))
    ScreenUtils.darkMode(this, true)
    findViewById<TextView>(R.id.wtsmrf_elxaei).text = title
    findViewById<ImageView>(R.id.mpwdzvt_usvqt).setOnClickListener { finish() }
}

/** Shows the headline figure and adds one label/value row per pair to the result layout. */
internal fun Activity.showTaxResult(label: String, main: Double, rows: List<Pair<String, String>>) {
    findViewById<TextView>(R.id.tax_result_label).text = label
    findViewById<TextView>(R.id.tax_result_main).text = money(main)
    val container = findViewById<LinearLayout>(R.id.tax_result_rows)
    for ((name, value) in rows) {
        val row = LayoutInflater.from(this).inflate(R.layout.tax_result_row, container, false)
        row.findViewById<TextView>(R.id.tax_row_label).text = name
        row.findViewById<TextView>(R.id.tax_row_value).text = value
        container.addView(row)
    }
}

/** A month's salary: the personal contributions, the tax, the income after tax and the unit's contributions. */
class TaxResultActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.tax_activity_result

    override fun initView(savedInstanceState: Bundle?) {
        taxTitleBar("计算结果")
    }

    override fun initData() {
        val bean = intent.getSerializableExtra("taxBean") as TaxBean
        val salary = bean.salary.toDouble()
        val names = listOf("养老保险", "医疗保险", "失业保险", "工伤保险", "生育保险", "住房公积金")
        // A rate left empty counts as 0%.
        val personal = listOf(bean.personalPension, bean.personalTreatment, bean.personalUnemployment,
            bean.personalInjury, bean.personalFertility, bean.personalProvidentFund)
            .map { salary * (it.toDoubleOrNull() ?: 0.0) / 100 }
        val unit = listOf(bean.unitPension, bean.unitTreatment, bean.unitUnemployment,
            bean.unitInjury, bean.unitFertility, bean.unitProvidentFund)
            .map { salary * (it.toDoubleOrNull() ?: 0.0) / 100 }
        val taxable = maxOf(salary - personal.sum() - TAX_THRESHOLD - bean.sum, 0.0)
        val (_, rate, quick) = taxBracket(taxable)
        val tax = taxable * rate - quick

        val rows = mutableListOf("城市" to bean.city, "税前工资" to money(salary), "专项附加扣除" to money(bean.sum.toDouble()))
        names.forEachIndexed { i, name -> rows += "$name(个人)" to money(personal[i]) }
        rows += "个人缴纳合计" to money(personal.sum())
        rows += "应纳税所得额" to money(taxable)
        rows += "个人所得税" to money(tax)
        names.forEachIndexed { i, name -> rows += "$name(单位)" to money(unit[i]) }
        rows += "单位缴纳合计" to money(unit.sum())
        showTaxResult("税后工资(元)", salary - personal.sum() - tax, rows)
    }

    companion object {
        fun actionStart(activity: Activity, taxBean: TaxBean) {
            activity.startActivity(Intent(activity, TaxResultActivity::class.java).putExtra("taxBean", taxBean))
        }
    }
}
