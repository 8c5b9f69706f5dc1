/*
 * Shows the deduction items as a multiple-choice list and keeps each item's isCheck in step with
 * the ticks. On confirm it returns the ticked count, their monthly sum and the whole list.
 * Returning the whole list lets the caller hand it back, so the ticks come back on the next visit.
 */
package com.gartevex.insurance.calc

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R

/**
 * The special additional deductions to tick. Takes "itemList" (the ticks of the last visit; empty the first
 * time) and returns "count", "sum" (monthly total) and "itemList".
 */
class ItemSelectActivity : BaseActivity() {

    private var itemList = ArrayList<ItemBean>()

    override fun setLayoutId(): Int = R.layout.tax_activity_select

    override fun initView(savedInstanceState: Bundle?) {
        taxTitleBar("专项附加扣除")
        // An empty list counts as a first visit and gets the six default items.
        itemList = intent.getParcelableArrayListExtra<ItemBean>("itemList")?.takeIf { it.isNotEmpty() }
            ?: arrayListOf(
                ItemBean("子女教育", 2000),
                ItemBean("继续教育", 400),
                ItemBean("住房贷款利息", 1000),
                ItemBean("住房租金", 1500),
                ItemBean("赡养老人", 3000),
                ItemBean("3岁以下婴幼儿照护", 2000)
            )
        val listView = findViewById<ListView>(R.id.tax_list)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
            itemList.map { "${it.name}（${it.money}元/月）" })
        // Restores the incoming ticks onto the list positions, which follow itemList's order.
        itemList.forEachIndexed { i, item -> listView.setItemChecked(i, item.isCheck) }
        listView.setOnItemClickListener { _, _, position, _ ->
            itemList[position].isCheck = listView.isItemChecked(position)
        }
        findViewById<Button>(R.id.tax_confirm).setOnClickListener {
            // Ticking 子女教育 and 住房租金 gives count 2 and sum 2000 + 1500 = 3500.
            val checked = itemList.filter { it.isCheck }
            setResult(RESULT_OK, Intent().putExtra("count", checked.size)
                .putExtra("sum", checked.sumOf { it.money })
                .putParcelableArrayListExtra("itemList", itemList))
            finish()
        }
    }

    override fun initData() {
    }
}
