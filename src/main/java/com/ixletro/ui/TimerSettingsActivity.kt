package com.ixletro.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.galletro.dialog.base.BaseActivity
import com.ixsalia.translate.miaomiao.R

/** Picks the delay before the fake call: takes "time", returns result 102 with "selectTime". */
class TimerSettingsActivity : BaseActivity() {

    private val times = listOf(5, 10, 30, 60, 120, 300)

    override fun setLayoutId(): Int = R.layout.timer_activity_list

    override fun initView(savedInstanceState: Bundle?) {
        showChoices("来电时间", times.map { "${it}s后" }, times.indexOf(intent.getIntExtra("time", 5))) {
            setResult(102, Intent().putExtra("selectTime", times[it]))
        }
    }

    override fun initData() {
    }
}

/** Lists the labels with one checked; a tap runs onPick with its position and closes the screen. */
internal fun BaseActivity.showChoices(title: String, labels: List<String>, checked: Int, onPick: (Int) -> Unit) {
    findViewById<TextView>(R.id.timer_list_title).text = title
    val list = findViewById<ListView>(R.id.timer_list)
    list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, labels)
    list.setItemChecked(checked, true)
    list.setOnItemClickListener { _, _, position, _ ->
        onPick(position)
        finish()
    }
}
