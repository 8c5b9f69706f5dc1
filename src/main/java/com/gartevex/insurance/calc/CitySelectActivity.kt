/*
 * Lists the city titles from the raw tax_cities JSON and returns the tapped CityBean with
 * RESULT_OK. The JSON is read again on each initView. A tap finishes the screen at once, so the
 * shared layout's confirm button is hidden.
 */
package com.gartevex.insurance.calc

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import com.galletro.dialog.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixsalia.translate.miaomiao.R

/** Lists the cities of res/raw/tax_cities.json; a tap returns the city under "JDHAKFNSMN". */
class CitySelectActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.tax_activity_select

    override fun initView(savedInstanceState: Bundle?) {
        taxTitleBar("选择城市")
        // use closes the reader once Gson has parsed the list.
        val cities: List<CityBean> = resources.openRawResource(R.raw.tax_cities).reader().use {
            Gson().fromJson(it, object : TypeToken<List<CityBean>>() {}.type)
        }
        val listView = findViewById<ListView>(R.id.tax_list)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cities.map { it.title })
        // position indexes cities directly, because the adapter's titles are mapped in the same
        // order.
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("JDHAKFNSMN", cities[position]))
            finish()
        }
        findViewById<Button>(R.id.tax_confirm).visibility = View.GONE
    }

    override fun initData() {
    }
}
