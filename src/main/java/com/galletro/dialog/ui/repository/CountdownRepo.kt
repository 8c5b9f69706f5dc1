package com.galletro.dialog.ui.repository

import com.common.utils.SpUtils
import com.galletro.dialog.ui.bean.CountdownBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The countdown entries, kept as a JSON list in the app's settings. */
object CountdownRepo {
    private const val KEY = "countdown_list"
    private val gson = Gson()

    private fun load(): ArrayList<CountdownBean> =
        SpUtils.getString(KEY)?.let { gson.fromJson<ArrayList<CountdownBean>>(it, object : TypeToken<ArrayList<CountdownBean>>() {}.type) }
            ?: ArrayList()

    private fun store(list: List<CountdownBean>) = SpUtils.set(KEY, gson.toJson(list))

    /** Pinned entries first (the latest pin on top), then the others in the order they were added. */
    fun getCountdownList(): ArrayList<CountdownBean> = ArrayList(load().sortedByDescending { it.topOrder })

    /** Adds a new entry (id 0) or replaces the stored one with the same id. */
    fun saveCountdown(bean: CountdownBean) {
        val list = load()
        val index = list.indexOfFirst { it.id == bean.id }
        if (index < 0) {
            bean.id = (list.maxOfOrNull { it.id } ?: 0) + 1
            list.add(bean)
        } else {
            list[index] = bean
        }
        store(list)
    }

    fun deleteCountdownList(bean: CountdownBean) = store(load().filter { it.id != bean.id })

    fun setTopCountdown(bean: CountdownBean) {
        val list = load()
        val top = (list.maxOfOrNull { it.topOrder } ?: 0) + 1
        list.find { it.id == bean.id }?.topOrder = top
        store(list)
    }
}
